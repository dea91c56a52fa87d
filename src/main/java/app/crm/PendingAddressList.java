package app.crm;

import java.util.Vector;

/**
 * A class that displays all the addresses that are to be added to a customer, and saves
 * the customer with them.
 */
public final class PendingAddressList extends ContactController {

    /**
     * Construct an addressList containing pending addresses.
     */
    public PendingAddressList(final Entity parent, final Vector addresses) {
        super(parent, addresses);
    }

    /**
     * Construct an addressList containing pending addresses.
     */
    public PendingAddressList(final Vector addresses) {
        super(addresses);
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
            controller.push(new PendingSaveTask((CustomerRecord)singleItem, items));
        }
    }
}
