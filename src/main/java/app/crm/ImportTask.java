package app.crm;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Image;

/**
 * Runs the import off the UI thread; a SecurityException (access refused) ends it with the
 * NO_CONTACTS_ACCESS_MSG alert, any other failure goes to the controller's error handler.
 */
final class ImportTask implements Runnable {

    private final boolean[] selected;
    private final ImportController controller;

    ImportTask(ImportController controller, boolean[] selected) {
        this.controller = controller;
        this.selected = selected;
    }

    public final void run() {
        try {
            ContactImporter.getInstance().importSelected(selected);
            // feedback
            AlertDialog alert = new AlertDialog("IMPORTED_OK", (Image) null, AlertType.INFO);
            // Reached only when importSelected returned normally, so a failed import never shows
            // the success alert.
            controller.getDisplayManager().showAlert(alert,
                    controller.getDisplayable());

        } catch (SecurityException e) {
            // permission denied: the user is told, over the contact list
            AlertDialog alert = controller.getDisplayManager().getErrorAlert();
            alert.setMessageText("NO_CONTACTS_ACCESS_MSG");
            controller.getDisplayManager().showAlert(alert, controller.getDisplayable());
        } catch (Throwable e) {
            controller.getErrorHandler().handleError(e);
        }

    }

}
