package app.crm;

/**
 * Runs when the first exchange with the licence server failed: without offers or licence the
 * application cannot go on, so it is told to end; the next start tries again.
 */
final class RestartThread extends Thread {
    RestartThread() {
    }

    /**
     * The MIDlet must implement ActionHandler, or the cast throws ClassCastException.
     */
    public void run() {
        ((ActionHandler) Ui.midlet).handleLicense();
    }
}
