package app.crm;

/**
 * Started with the licence check; when a message on the push port started the MIDlet, fetches the
 * licence it announces.
 */
final class ForcedUpdateThread extends Thread {
    private boolean force;

    ForcedUpdateThread(boolean force) {
        this.force = force;
    }

    /**
     * Does nothing unless forced. The flag is set to "1" before launchUpdate, so the fetch runs
     * with it already set.
     */
    public void run() {
        if (force) {
            LicenseLibrary.forceUpdate = "1";
            UpdateLauncher.launchUpdate(65664, false);
        }
    }
}
