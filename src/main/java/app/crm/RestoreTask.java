/*
 * Restores the database through the backup service, then calls exit on the controller; a failure
 * in either step goes to handleBackupError instead.
 */
package app.crm;

final class RestoreTask implements Runnable {

    private final DatabaseBackupScreen screen;

    RestoreTask(final DatabaseBackupScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        try {
            DatabaseBackupScreen.getBackupService(screen).restore();
            DatabaseBackupScreen.getDisplayManagerForJob(screen).exit();
        } catch (Throwable t) {
            DatabaseBackupScreen.handleBackupError(screen, t);
        }
    }
}
