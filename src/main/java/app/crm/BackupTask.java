/*
 * Runs one backup, passed by backupDatabase to runWithProgress: it points the backup service at
 * the chosen file system root, writes the backup, then shows a success alert; any failure goes to
 * handleBackupError.
 */
package app.crm;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Image;

final class BackupTask implements Runnable {

    private final int index;
    private final DatabaseBackupScreen screen;

    BackupTask(final DatabaseBackupScreen screen, final int index) {
        this.screen = screen;
        this.index = index;
    }

    public final void run() {
        try {
            DatabaseBackupScreen.getBackupService(screen).setRootPath((String)DatabaseBackupScreen.getRoots().elementAt(index));
            DatabaseBackupScreen.getBackupService(screen).backup();
            // Dropping the cached form makes mainScreenOf build a new one for the alert to return
            // to.
            DatabaseBackupScreen.clearMainScreen(screen);
            DatabaseBackupScreen.getDisplayManager(screen).showAlert(new AlertDialog("BACKED_UP_DB_OK", (Image)null, AlertType.INFO), DatabaseBackupScreen.mainScreenOf(screen));
        } catch (Throwable t) {
            DatabaseBackupScreen.handleBackupError(screen, t);
        }
    }
}
