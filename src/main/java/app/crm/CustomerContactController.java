package app.crm;

import java.util.Vector;

/**
 * The contacts of a customer; a new contact is entered, with a contact method, in a
 * ContactWizard, which saves the customer with it.
 */
public final class CustomerContactController extends ContactController {

    /**
     * The contacts of a customer.
     */
    public CustomerContactController(final Entity parent, final Vector contacts) {
        super(parent, contacts);
    }

    /**
     * Contacts not tied to one customer.
     */
    public CustomerContactController(final Vector contacts) {
        super(contacts);
    }

    /**
     * Override showDetail for all operations except detailView.  Otherwise a refresh is
     * flagged and the customer is saved with its items.
     */
    public final void showDetail(final boolean detailView) {
        // Only detail view changes take the normal path; any other change marks the list for
        // refresh and queues a save of the customer with all pending items.
        if (detailView) {
            super.showDetail(detailView);
        } else {
            needsRefresh = true;
            controller.push(new ContactWizard((CustomerRecord)singleItem, items));
        }
    }
}
