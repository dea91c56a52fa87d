package app.crm;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * A sub-menu (kinds 20 and 21): the offer's ways to pay, of which the chosen one runs through
 * ActionDispatcher; Back returns to the offer menu.
 */
final class ItemMenu implements MenuHandler {
    private Schedule menuItem;
    private PaymentOption command;
    private List list;
    private PaymentOption[] items;

    ItemMenu(Schedule menuItem, PaymentOption command) {
        this.menuItem = menuItem;
        this.command = command;
    }

    public void execute() {
        // The options are kept so that commandAction maps the selected row back to the same
        // option. Rows are appended in this order.
        items = menuItem.visibleItems();
        list = new List(menuItem.getName(), List.IMPLICIT);
        for (int i = 0; i < items.length; i++) {
            list.append(items[i].getFormatted(), null);
        }
        // Only Back is added. In an IMPLICIT list, choosing a row fires the list's select command,
        // which takes the else branch below.
        list.addCommand(Ui.commandFourth);
        list.setCommandListener(this);
        Ui.showScreen(list);
    }

    /**
     * extra and detail are ignored.
     */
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
        if (c == Ui.commandFourth) {
            new AccountMenu().show();
        } else {
            // Every command other than Back, including the implicit select, runs the order of the
            // highlighted option.
            AccountMenu.run(items[list.getSelectedIndex()].order);
        }
    }
}
