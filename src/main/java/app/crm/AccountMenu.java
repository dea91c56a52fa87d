package app.crm;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * The offer menu: the catalogue's offers; the chosen one runs through ActionDispatcher by the kind
 * of its first way to pay (an offer with several starts with a sub-menu of them).
 */
final class AccountMenu implements CommandListener {
    private List offers;
    private int[] offerIndexes;
    private Command exitCommand = new Command(MessageBundle.getMessage("135"), Command.EXIT, 0);

    AccountMenu() {
    }

    void show() {
        Schedule[] schedules = LicenseLibrary.getStore().getSchedules();
        offers = new List(LicenseLibrary.getAppName(), List.IMPLICIT);
        // Sized for every schedule, although hidden ones get no row.
        offerIndexes = new int[schedules.length];
        for (int i = 0; i < schedules.length; i++) {
            if (!schedules[i].isHidden) {
                // Hidden schedules get no row, so rows and schedule indexes differ; this array
                // maps each row back, e.g. with schedule 1 hidden, row 1 maps to schedule 2.
                offerIndexes[offers.append(schedules[i].getName(), null)] = i;
            }
        }
        offers.addCommand(exitCommand);
        offers.setCommandListener(this);
        Ui.showScreen(offers);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
            // Exit runs on its own thread instead of inside the listener.
            new AppExitThread().start();
        } else {
            int index = offerIndexes[offers.getSelectedIndex()];
            ActionDispatcher.setItemIndex(index);
            PaymentOption[] items = LicenseLibrary.getStore().getSchedule(index).visibleItems();
            // With no visible way to pay, 0 is passed as the command.
            run(items.length > 0 ? items[0].order : 0);
        }
    }

    /** Runs the chosen offer's way to pay, off the event thread. */
    static void run(final int command) {
        // A new thread, so executeCommand does not block the thread that delivered the command.
        new Thread() {
            public void run() {
                ActionDispatcher.setCommandIndex(command);
                ActionDispatcher.executeCommand();
            }
        }.start();
    }
}
