package app.crm;

/**
 * After an offer that the licence server has to grant (a flagged free offer, or one paid through
 * the billing): asks it for the licence.
 */
final class PollThread extends Thread {
    PollThread() {
    }

    public void run() {
        UpdateLauncher.launchUpdate(65664, false);
    }
}
