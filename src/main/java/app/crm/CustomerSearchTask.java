package app.crm;

import java.util.Vector;

import sjs.me.mycrm.ui.controller.CustomerSearchController;

public final class CustomerSearchTask implements Runnable {

    private final String name;
    private final CustomerSearchController controller;

    public CustomerSearchTask(CustomerSearchController controller, String name) {
        this.controller = controller;
        this.name = name;
    }

    /**
     * Runs off the UI thread; any Throwable goes to the owner's error handler and no result is
     * delivered.
     */
    public final void run() {
        try {
            Vector items = HttpRequest.toCustomerItems(CustomerSearchController
                    .getRepository(controller)
                    .getCustomerDao()
                    .findByName(name));

            CustomerController customerController = new CustomerController(items);
            CustomerSearchController.getView(controller).push(customerController);

        } catch (Throwable e) {
            // Throwable rather than Exception, so errors such as OutOfMemoryError also reach the
            // owner instead of ending this thread unreported.
            CustomerSearchController.getOwner(controller).handleError(e);
        }
    }
}
