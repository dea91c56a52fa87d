package app.crm;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

public final class ActionDispatcher {
    private static int itemIndex = -1;
    private static int commandIndex = -1;
    private static int actionState = 0;

    public static void reset() {
        itemIndex = -1;
        commandIndex = -1;
        actionState = 0;
        AccountMenu list = new AccountMenu();
        list.show();
    }

    public static void setItemIndex(int index) {
        itemIndex = index;
    }

    public static void setCommandIndex(int index) {
        commandIndex = index;
    }

    public static void executeCommand() {
        PaymentOption command = null;
        MenuHandler handler = null;
        Catalog catalog = LicenseLibrary.getStore();
        Schedule menuItem = catalog.getSchedule(itemIndex);
        command = menuItem.itemAt(commandIndex);
        if (command != null)
        {
            handler = initializeHandler(menuItem, command);
            try {
                handler.execute();
            }
            catch (Exception exception) {
            }
        }
        else if (menuItem.type == 4)
        {
            if (menuItem.isFlagged)
            {
                Ui.popScreen();
                (new PollThread()).start();
            }
            else
            {
                LicenseStore.activateItem(itemIndex);
            }
        }
    }

    private static MenuHandler initializeHandler(Schedule menuItem, PaymentOption command) {
        MenuHandler handler = null;
        int type = command.kind;
        DeviceInfo capabilities = DeviceInfoProvider.get();
        switch (type)
        {
        case 3:

            String phoneNumber = capabilities.getPhoneNumber();
            if ((phoneNumber == null) || phoneNumber.equals(""))
            {
                final String text = MessageBundle.getMessage("314");
                String title = MessageBundle.getMessage("122");
                final AlertDialog alert = new AlertDialog(title, text, (AlertType.CONFIRMATION));

                alert.setTimeout(AlertDialog.FOREVER);
                final Command loginCommand = new Command(MessageBundle.getMessage("101"), Command.OK, 1);
                alert.addCommand(loginCommand);

                final CommandListener handlerWrapper = new LoginCommandListener();
                alert.setCommandListener(handlerWrapper);
                Ui.showScreen(alert);
            }
            else
            {
                handler = new SmsSession(menuItem, command);
            }
            break;

        case 4:

            String appName = LicenseLibrary.getAppName();
            final Schedule item = LicenseLibrary.getStore().getSchedule(itemIndex);
            final int itemType = item.type;
            if (itemType == 3)
            {
                appName = null;
            }
            final int offerIndex = commandIndex;
            handler = new PurchaseSession(appName, menuItem, offerIndex);
            break;

        case 21:

        case 20:

            handler = new ItemMenu(menuItem, command);
            break;

        default:

        }
        return handler;
    }

    public static int getItemIndex() {
        return itemIndex;
    }

    public static int getCommandIndex() {
        return commandIndex;
    }

    static void openForm(int portNumber, Schedule menuItem, String senderPhone, int timeout) {
        final PaymentOption[] commands = menuItem.items;

        final int type = 3;

        PaymentOption oldCommand = null;

        for (int i = 0; i < commands.length; i++)
        {
            oldCommand = commands[i];
            if (oldCommand.kind == type)
            {
                break;
            }
            oldCommand = null;
        }

        final SmsSession session = new SmsSession(menuItem, oldCommand);
        session.advance(portNumber, senderPhone, timeout);
    }

    public static int getActionState() {
        return actionState;
    }

    public static void setActionState(int state) {
        actionState = state;
    }


    public static boolean isSupported() {
        return false;
    }

    public static void clearState() {
        itemIndex = -1;
        commandIndex = -1;
        actionState = 0;

        final AccountMenu list = new AccountMenu();
        list.show();
    }
}
