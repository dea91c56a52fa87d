package app.crm;

import javax.microedition.lcdui.AlertType;

/**
 * Tells the user the phone cannot run the licence check, then ends the application.
 */
final class ShowMessageAndQuitThread extends Thread {
    ShowMessageAndQuitThread() {
    }

    public void run() {
        // The title comes from the message bundle; the text is English only.
        AlertDialog alert = new AlertDialog(MessageBundle.getMessage("122"),
                "This phone cannot run " + LicenseLibrary.getAppName() + ".", AlertType.ERROR);
        // The alert stays until the user dismisses it.
        alert.setTimeout(AlertDialog.FOREVER);
        alert.addCommand(Ui.commandFourth);
        Ui.showWithCommand(alert, Ui.commandFourth);
        ((ActionHandler) Ui.midlet).handleLicense();
    }
}
