package app.crm;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Paying for an offer by premium SMS: the item's value is the number the messages go to, its
 * altValue their text, and its price section (refIndex) how many are sent. Each text ends with the
 * push port the gateway answers on, "0" when it charged them. A charged offer waits, with a pending
 * licence, for the licence server; otherwise it stays unpaid.
 */
final class SmsSession implements MenuHandler {
    /** the first push port tried for the answer */
    private static final int PORT = 50000;
    /** how long the answer is awaited, in milliseconds */
    private static final int TIMEOUT = 60000;
    private Schedule menuItem;
    private PaymentOption command;

    SmsSession(Schedule menuItem, PaymentOption command) {
        this.menuItem = menuItem;
        this.command = command;
    }

    public void execute() {
        // Without SMS support failure is reported before anything is stored or sent.
        if (!DeviceInfoProvider.get().isSmsSupported()) {
            ((ActionHandler) Ui.midlet).handle(1);
            return;
        }
        // The port registered may differ from PORT; that one is sent and stored.
        int port = new SmsPushRegistrar().registerPort(PORT);
        // kept until the answer, for LicenseLibrary to clear when none came within a day
        SettingsStore.saveRecord(command.kind, ActionDispatcher.getItemIndex(), menuItem,
            Long.toString(System.currentTimeMillis(), 16), port);
        Ui.showProgress();
        try {
            MessageConnection connection = (MessageConnection) Connector.open("sms://" + command.value);
            try {
                // Sends as many identical messages as the section's count: count 3 sends three.
                for (int i = 0; i < LicenseLibrary.getItem(command.refIndex).count; i++) {
                    TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
                    // altValue "BUY" and port 50001 give "BUY 50001".
                    message.setPayloadText(command.altValue + " " + port);
                    connection.send(message);
                }
            } finally {
                connection.close();
            }
        } catch (IOException e) {
            // A send failure ends as with no answer: port unregistered, record cleared, failure
            // reported.
            end(port, null);
            return;
        }
        // The answer must come from the number the messages went to; others are ignored.
        advance(port, command.value, TIMEOUT);
    }

    /** Waits on the push port for the gateway's answer to the payment SMS. */
    void advance(int port, String sender, int timeout) {
        end(port, new SmsReceiver(port).receive(sender, timeout));
    }

    private void end(int port, String answer) {
        // The progress indicator is hidden on every outcome.
        Ui.hideProgress();
        // Only the exact answer "0" counts as charged; null, a timeout or any other text leaves
        // the offer unpaid.
        if ("0".equals(answer)) {
            Object[] sent = SettingsStore.loadRecord();
            LicenseLibrary.getLicenseRecord().generateRecord(menuItem.type, menuItem.count, (String) sent[3]);
            ((ActionHandler) Ui.midlet).handle(5);
        } else {
            SmsPushRegistrar.unregisterPort(port);
            SettingsStore.clearRecord();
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
        return command;
    }

    public void showMessage(String title, String text) {
        Ui.showWithCommand(LicenseClient.createConfirmAlert(title, text), Ui.commandFourth);
    }

    public void commandAction(Command c, Displayable d) {
    }
}
