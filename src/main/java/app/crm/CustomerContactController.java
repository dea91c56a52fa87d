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
        // Used when the contacts do not belong to a single customer.
        super(contacts);
    }

    /**
     * An existing contact is edited as in any list; for a new one a refresh is flagged and a
     * ContactWizard saves the customer with it.
     */
    public final void showDetail(final boolean existing) {
        // Only an existing contact takes the normal path; a new one marks the list for refresh
        // and opens the wizard, which saves the customer with all its contacts.
        if (existing) {
            super.showDetail(existing);
        } else {
            needsRefresh = true;
            // singleItem must be the customer; the wizard adds the new contact to this same list.
            controller.push(new ContactWizard((CustomerRecord)singleItem, items));
        }
    }
}
