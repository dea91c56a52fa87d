package app.crm;

/**
 * Exit on a library screen: the application is told to end.
 */
final class AppExitThread extends Thread {
    AppExitThread() {
    }

    /**
     * Assumes the MIDlet implements ActionHandler; any other MIDlet fails the cast.
     */
    public void run() {
        ((ActionHandler) Ui.midlet).handleLicense();
    }
}
