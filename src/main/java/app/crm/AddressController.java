package app.crm;

import java.util.Vector;

/**
 * The controller of a customer's addresses.
 */
public final class AddressController extends AbstractAddressController {

    public AddressController(final Entity parent, final Vector items) {
        // Adds nothing; all behaviour comes from AbstractAddressController.
        super(parent, items);
    }
}
