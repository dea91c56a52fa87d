package app.crm;

/**
 * Runs when the licence check failed: the exchange with the licence server that is due, if any,
 * then the offer menu.
 */
final class StateCheckThread extends Thread {
    private AppStateManager state;

    StateCheckThread(AppStateManager state) {
        this.state = state;
    }

    public void run() {
        if (state.hasError) {
            UpdateLauncher.launchUpdate(state.errorCode, true);
            if (state.errorCode == 132) {
                // the offers could not be fetched: RestartThread ends the application
                return;
            }
        }
        // Reached when no error was reported, or after the launched update for any error code but
        // 132.
        new AccountMenu().show();
    }
}
