package app.crm;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;

/**
 * Controller for the addresses of one customer; changes are saved through the customer.
 */
public abstract class AbstractAddressController extends DomainController {

    /**
     * Construct a controller that can delete an address and perform other operations.
     */
    public AbstractAddressController(final Entity parent, final Vector items) {
        // The parent is the customer whose addresses are shown; the controller works on the items
        // passed in.
        super(AppConfig.getMasterController(), parent, items);
        // The third flag shows the customer button on the address view.
        setEnabledFlags(new boolean[] { true, true, true });
    }

    /**
     * The label key of the question that confirms a delete.
     */
    public final String getDeleteConfirmKey() {
        // A label key for the confirmation question, not the question text itself.
        return "DELETE_ADDRESS";
    }

    /**
     * Shows the customer of the current address.
     */
    public final void showCustomer() {
        // Assumes the selected item is an address record; any other type fails the cast.
        final AddressRecord entity = (AddressRecordImpl)selectedItem;
        try {
            controller.push(new CustomerController(entity.getCustomer()));
        } catch (Throwable t) {
            // Any failure, including the cast above, goes to the controller's error handling
            // instead of propagating.
            controller.handleError(t);
        }
    }

    // Displayable creation required by the superclass

    public final Entity createNewItem() {
        // The DAO makes a new address and it is wrapped for editing; nothing is saved here.
        return new AddressRecordImpl(daoFactory.getAddressDao().createAddress());
    }

    public final LocalizedList createSelectionList() {
        // MULTIPLE lets several addresses be picked at once; the list screen uses IMPLICIT for
        // single selection.
        return new AddressListView(Choice.MULTIPLE);
    }

    public final TextForm createItemForm() {
        return new AddressForm();
    }

    public final LocalizedCommand createNewCommand() {
        // Screen command with priority 2, the same as the other controllers' new commands.
        return new LocalizedCommand("NEW_ADDRESS", Command.SCREEN, 2);
    }

    public final LocalizedList createListScreen() {
        return new AddressListView(Choice.IMPLICIT);
    }

    public final TextForm createDetailForm() {
        return new AddressDetailForm(this);
    }
}
