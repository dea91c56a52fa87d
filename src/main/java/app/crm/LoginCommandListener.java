package app.crm;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Ok on the alert that an SMS offer needs the phone number: asks for it, keeps it with the
 * library's settings (ConfigStore's msisdn), then shows the offer menu again.
 */
final class LoginCommandListener implements CommandListener {
    private TextField number;

    LoginCommandListener() {
    }

    public void commandAction(Command c, Displayable d) {
        // The first call comes from the alert's Ok. It builds the number form with this listener
        // and returns; later calls come from that form.
        if (number == null) {
            Form form = new Form(LicenseLibrary.getAppName());
            // At most 20 characters, with phone-number input.
            number = new TextField(MessageBundle.getMessage("314"), "", 20, TextField.PHONENUMBER);
            form.append(number);
            form.addCommand(Ui.commandFirst);
            form.addCommand(Ui.commandFourth);
            form.setCommandListener(this);
            Ui.display.setCurrent(form);
            return;
        }
        // Only Ok saves; Back goes straight to the offer menu. The number is kept in memory and as
        // record 5 of the ConfigStore store.
        if (c == Ui.commandFirst) {
            ConfigStore config = LicenseLibrary.getConfigStore();
            config.msisdn = number.getString();
            new RecordStoreWrapper(ConfigStore.getStoreName()).setRecord(5, config.msisdn);
        }
        new AccountMenu().show();
    }
}
