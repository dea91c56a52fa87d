package app.crm;

/**
 * Runs after the licence server changed an expired licence: the offer menu.
 */
final class LicenseChangeThread extends Thread {
    LicenseChangeThread() {
    }

    /**
     * Runs on its own thread, so the caller returns before the menu is built.
     */
    public void run() {
        new AccountMenu().show();
    }
}
