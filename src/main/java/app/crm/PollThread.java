package app.crm;

/**
 * After an offer that the licence server has to grant (a flagged free offer, or one paid through
 * the billing): asks it for the licence; when none comes (the server refused), the offer menu is
 * shown again, as the licence screen's Back does.
 */
final class PollThread extends Thread {
    PollThread() {
    }

    public void run() {
        UpdateLauncher.launchUpdate(65664, false);
        // Any status other than 1 reopens the offer menu.
        if (LicenseLibrary.getLicenseRecord().checkStatus() != 1) {
            new AccountMenu().show();
        }
    }
}
