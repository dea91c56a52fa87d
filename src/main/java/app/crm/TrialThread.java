package app.crm;

/**
 * Runs after the licence server reported the licence expired: the offer menu.
 */
final class TrialThread extends Thread {
    TrialThread() {
    }

    public void run() {
        // Unlike StateCheckThread, no update is launched before the menu.
        new AccountMenu().show();
    }
}
