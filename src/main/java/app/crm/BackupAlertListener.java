/*
 * Answers the restore confirmation alert: Yes starts the restore, and any other command goes back.
 */
package app.crm;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class BackupAlertListener implements CommandListener {

    private final DatabaseBackupScreen screen;

    BackupAlertListener(final DatabaseBackupScreen screen) {
        this.screen = screen;
    }

    public final void commandAction(Command cmd, Displayable d) {
        // An identity check, so it matches only if getYes returns the instance the alert was
        // given.
        if (cmd == DatabaseBackupScreen.commandsOf(screen).getYes()) {
            // Perform the restore
            screen.restoreDatabase();
        } else {
            screen.back();
        }
    }
}
