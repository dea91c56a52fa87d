package app.crm;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import alravex.sql.SQLException;

/**
 * A screen that can perform a backup of data.
 */
public final class DatabaseBackupScreen extends Screen {

    private DatabaseBackup backup = null;
    private Commands commands = null;
    private BackupForm mainScreen = null;

    /**
     * Backups are tied to the current database version; a restore with a mismatched version
     * reports DB_VERSION_ERROR.
     */
    public DatabaseBackupScreen() throws SQLException {
        super(AppConfig.getMasterController());
        final String dbVersion = DatabaseManager.getInstance().getVersion();
        backup = new FloggyBackup(dbVersion);
        commands = Commands.getInstance();
    }

    /**
     * Backup the current database to the given storage identifier.
     */
    public final void backupDatabase(final int index) {
        runWithProgress(new BackupTask(this, index), "BACKING_UP_DB");
    }

    /**
     * Ask the user for confirmation prior to restoring the database.
     */
    public final void showRestoreConfirm() {
        Image image = null;
        try {
            image = IconCache.getInstance().getIcon("ALERT$WARNING");
        } catch (Throwable t) { /* Ignore */ }

        final Alert alert = new AlertDialog("RESTORE_DB_CONFIRM", image, AlertType.WARNING);
        alert.addCommand(commands.getYes());
        alert.addCommand(commands.getNo());
        alert.setCommandListener(new BackupAlertListener(this));
        controller.show(alert);
    }

    /**
     * Return true of the file API is available. 
     */
    public static boolean isFileApiAvailable() {
        return FileUtil.isSupported();
    }

    /**
     * Return true if the phone has access to the root of a file system in which to save the backup.
     */
    public static boolean canAccessFiles() {
        return FileUtil.hasAccessibleRoot();
    }

    /**
     * Get the main backup screen, creating it on first use.
     */
    private BackupForm getMainScreen() {
        if (mainScreen == null) {
            mainScreen = new BackupForm(this);
        }
        return mainScreen;
    }

    protected final Displayable createDisplayable() {
        return getMainScreen();
    }

    /**
     * Return the current backup file path.
     */
    public final String getBackupPath() {
        return backup.getStoredPath();
    }

    /**
     * Return the last backup date.
     */
    public final Date getLastBackupDate() {
        return backup.getLastBackup();
    }

    /**
     * Return the file system roots offered for the backup.
     */
    public static Vector getRoots() {
        return FileUtil.listRoots();
    }

    /**
     * Perform the database restore.
     */
    public final void restoreDatabase() {
        runWithProgress(new RestoreTask(this), "RESTORING_DB");
    }

    /**
     * Release the objects used or created by this class.
     */
    public final void release() {
        // Fields are nulled before the superclass releases, so later use of this screen will fail.
        backup = null;
        mainScreen = null;
        super.release();
    }

    /**
     * Show the main backup screen.
     */
    public final void show() {
        // The file API check comes first because without it the root check cannot be made; both
        // failures still show the alert over the main screen.
        if (!FileUtil.isSupported()) {
            AlertDialog alert = controller.getErrorAlert();
            alert.setMessageText("FILE_API_ERROR");
            controller.showAlert(alert, getMainScreen());
        } else if (!FileUtil.hasAccessibleRoot()) {
            AlertDialog alert = controller.getErrorAlert();
            alert.setMessageText("NO_FILE_ACCESS_MSG");
            controller.showAlert(alert, getMainScreen());
        } else {
            controller.show(getMainScreen());
        }
    }

    static DatabaseBackup getBackupService(final DatabaseBackupScreen screen) {
        return screen.backup;
    }

    static BackupForm clearMainScreen(final DatabaseBackupScreen screen) {
        // Drops the cached form so the next display builds a fresh one showing the new backup path
        // and date; always returns null.
        screen.mainScreen = null;
        return null;
    }

    static BackupForm mainScreenOf(final DatabaseBackupScreen screen) {
        return screen.getMainScreen();
    }

    static MasterController getDisplayManager(final DatabaseBackupScreen screen) {
        return screen.controller;
    }

    /**
     * Show a suitable error for a failed backup or restore, passing unknown errors
     * to the controller.
     */
    static void handleBackupError(final DatabaseBackupScreen screen, final Throwable t) {
        final AlertDialog alert = screen.controller.getErrorAlert();
        // Maps known failures to message keys by their exact IOException text, so changing those
        // messages in the backup code breaks this mapping and sends them to the generic error
        // handler.
        if (t instanceof SecurityException) {
            alert.setMessageText("NO_FILE_ACCESS_MSG");
        } else {
            if (!(t instanceof IOException)) {
                screen.controller.handleError(t);
                return;
            }
            if ("Unable to create the backup file".equals(t.getMessage())) {
                alert.setMessageText("BACKUP_CREATE_ERROR");
            } else if ("The versions of the backup and the database do not match".equals(t.getMessage())) {
                alert.setMessageText("DB_VERSION_ERROR");
            } else if ("The phone does not support the file connection API".equals(t.getMessage())) {
                alert.setMessageText("FILE_API_ERROR");
            } else {
                if (!"An integrity issue was found with the backup file".equals(t.getMessage())) {
                    screen.controller.handleError(t);
                    return;
                }
                alert.setMessageText("FILE_INTEGRITY_ERROR");
            }
        }
        screen.controller.showAlert(alert, screen.getMainScreen());
    }

    static Commands commandsOf(final DatabaseBackupScreen screen) {
        return screen.commands;
    }

    static MasterController getDisplayManagerForJob(final DatabaseBackupScreen screen) {
        return screen.controller;
    }
}
