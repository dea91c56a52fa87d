package app.crm;

import java.util.Vector;

/**
 * Concrete task for deleting an address from a customer.
 */
public final class DeleteAddressTaskImpl extends DeleteAddressTask {

    public DeleteAddressTaskImpl(final Entity parent, final Vector items) {
        super(parent, items);
    }
}
