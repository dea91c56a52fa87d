package app.crm;

import java.util.Vector;

import sjs.me.mycrm.ui.controller.ContactSearchController;

public final class ContactSearchTask implements Runnable {

    private final String term;
    private final ContactSearchController controller;

    public ContactSearchTask(ContactSearchController controller, String term) {
        this.controller = controller;
        this.term = term;
    }

    /**
     * Runs off the UI thread; any Throwable goes to the owner's error handler and no result is
     * delivered.
     */
    public final void run() {
        try {
            // Search results are turned into a Vector of items before a controller is made for
            // them.
            Vector items = HttpRequest.toContactItems(ContactSearchController
                    .getRepository(controller)
                    .getContactDao()
                    .findByName(term));

            // Search results have no parent, so each contact is saved on its own.
            ContactController contactController = new ContactController(items);
            // The third flag shows the customer link on the contact screen.
            contactController.setEnabledFlags(new boolean[] { true, true, true});
            // Pushed only after the search and conversion succeed.
            ContactSearchController.getView(controller).push(contactController);

        } catch (Throwable e) {
            ContactSearchController.getOwner(controller).handleError(e);
        }
    }
}
