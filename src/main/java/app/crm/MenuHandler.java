package app.crm;

import javax.microedition.lcdui.CommandListener;

public interface MenuHandler extends CommandListener {
    void execute();
    void showAlert(String title, String text, String extra, String detail);
    Schedule getMenuItem();
    PaymentOption getCommand();
    void showMessage(String title, String text);
}
