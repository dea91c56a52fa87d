package app.crm;

/**
 * Runs when the licence is valid but due to be synchronised with the licence server.
 */
final class ReceiptThread extends Thread {
    private AppStateManager state;

    ReceiptThread(AppStateManager state) {
        this.state = state;
    }

    public void run() {
        // errorCode is read when the thread runs, not when it is created.
        UpdateLauncher.launchUpdate(state.errorCode, false);
    }
}
