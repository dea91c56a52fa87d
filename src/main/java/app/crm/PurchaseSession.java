package app.crm;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.payment.TransactionListener;
import javax.microedition.payment.TransactionModule;
import javax.microedition.payment.TransactionRecord;

/**
 * Paying for an offer through the operator's billing (the phone's payment API): the offer's item
 * index is the feature paid for, titled with the application's name, or for pay per use with the
 * offer's. Once paid, the licence is asked of the licence server; otherwise the offer stays unpaid.
 */
final class PurchaseSession implements MenuHandler, TransactionListener {
    private String appName;
    private Schedule menuItem;
    private int offerIndex;

    PurchaseSession(String appName, Schedule menuItem, int offerIndex) {
        this.appName = appName;
        this.menuItem = menuItem;
        this.offerIndex = offerIndex;
    }

    public void execute() {
        try {
            // Any failure building or starting the billing is reported as failure, like a declined
            // payment.
            TransactionModule billing = new TransactionModule(Ui.midlet);
            billing.setListener(this);
            // With no application name the offer's name is also the title.
            billing.process(offerIndex, appName != null ? appName : menuItem.getName(), menuItem.getName());
        } catch (Exception e) {
            ((ActionHandler) Ui.midlet).handle(1);
        }
    }

    public void processed(TransactionRecord record) {
        // Every state but success leaves the offer unpaid.
        if (record.getState() == TransactionRecord.TRANSACTION_SUCCESSFUL) {
            ((ActionHandler) Ui.midlet).handle(0);
            // The licence is polled on its own thread, so this callback returns at once.
            new PollThread().start();
        } else {
            ((ActionHandler) Ui.midlet).handle(1);
        }
    }

    public void showAlert(String title, String text, String extra, String detail) {
        showMessage(title, text);
    }

    public Schedule getMenuItem() {
        return menuItem;
    }

    public PaymentOption getCommand() {
        // The payment option at this offer's index in the schedule.
        return menuItem.itemAt(offerIndex);
    }

    public void showMessage(String title, String text) {
        Ui.showWithCommand(LicenseClient.createConfirmAlert(title, text), Ui.commandFourth);
    }

    /**
     * No command is handled here.
     */
    public void commandAction(Command c, Displayable d) {
    }
}
