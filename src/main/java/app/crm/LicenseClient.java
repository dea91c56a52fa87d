package app.crm;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.midlet.MIDlet;

/**
 * The licence library as a MIDlet uses it: checks the licence and reports through the MIDlet's
 * ActionHandler; also builds the alerts and forms the library's screens share.
 */
public final class LicenseClient {
    private String partnerId;
    private String productId;
    private String appName;
    private ActionHandler handler;
    /**
     * Every licence call goes through LicenseLibrary.
     */
    private BillingApi billing = new LicenseLibrary();

    public LicenseClient(String partnerId, String productId, String appName, ActionHandler handler) {
        this.partnerId = partnerId;
        this.productId = productId;
        this.appName = appName;
        this.handler = handler;
    }

    /**
     * Runs the licence check; true when the application may run now. The outcome also reaches the
     * handler, or the library shows its own screens.
     */
    public boolean isValid() {
        // The handler must be the MIDlet itself, or the cast throws ClassCastException. Each call
        // runs init again and replaces the library's static ids.
        billing.init(partnerId, productId, appName, (MIDlet) handler);
        // False when the library has started its own thread: the quit message without MIDP
        // support, or the state check.
        return billing.isReady();
    }

    /** An alert with a message that stays until its Back command. */
    public static AlertDialog createConfirmAlert(String title, String text) {
        AlertDialog alert = new AlertDialog(title, text, AlertType.INFO);
        // FOREVER keeps the alert up until one of its commands is chosen.
        alert.setTimeout(Alert.FOREVER);
        alert.addCommand(Ui.commandFourth);
        return alert;
    }

    /** Asks an Ok/Cancel question and returns the command chosen. */
    public static Command createConfirmCommand(String title, String text) {
        AlertDialog alert = new AlertDialog(title, text, AlertType.CONFIRMATION);
        alert.setTimeout(Alert.FOREVER);
        alert.addCommand(Ui.commandFirst);
        alert.addCommand(Ui.commandFifth);
        return Ui.showTemporarily(alert);
    }

    /** The form shown while the licence server is asked: a message and, as item 1, a busy gauge. */
    public static TaggedForm createLicenseScreen() {
        TaggedForm form = new TaggedForm(LicenseLibrary.getAppName());
        // Append order matters: the message is item 0 and the gauge item 1.
        form.append(MessageBundle.getMessage("128"));
        form.append(new BusyIndicator(10, 0));
        return form;
    }
}
