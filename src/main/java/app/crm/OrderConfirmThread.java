package app.crm;

/**
 * Sends the licence code typed on the licence screen to the licence server, then shows the screen
 * again.
 */
final class OrderConfirmThread extends Thread {
    private LicenseScreen screen;

    OrderConfirmThread(LicenseScreen screen, TaggedForm form) {
        this.screen = screen;
    }

    public void run() {
        // The screen is shown again only after this call has returned.
        new UpdateRequest(65664, 0, screen.regCode).execute();
        screen.show();
    }
}
