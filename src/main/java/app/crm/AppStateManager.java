package app.crm;

import javax.microedition.io.PushRegistry;

/**
 * What the licence check found at start, and what it has to do next.
 */
final class AppStateManager {
    static AppStateManager instance;

    ConfigStore config;
    SettingsHolder contentInfo;
    /** an exchange with the licence server is due; errorCode is its operation */
    boolean hasError;
    int errorCode = -1;
    /** the licence is valid but due to be synchronised with the server */
    boolean stopped;
    boolean pending;
    String statusText;

    /** Whether the MIDlet was started by a message on one of its push ports. */
    static boolean isPortRegistered() {
        // true lists only the push connections that have input waiting.
        return PushRegistry.listConnections(true).length > 0;
    }

    /** Whether the phone has the MIDP 2.0 API the library uses. */
    static boolean isMidpSupported() {
        try {
            // Looked up by name, so a phone without the class gives false instead of an error.
            Class.forName("javax.microedition.io.PushRegistry");
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /** Whether a time written in hexadecimal has passed. */
    static boolean isExpired(String time) {
        // The time is a hexadecimal millisecond count, e.g. "ff" is 255 ms after the epoch; a
        // string that is not hexadecimal throws NumberFormatException.
        return Long.parseLong(time, 16) < System.currentTimeMillis();
    }

    void setErrorCode(int code) {
        hasError = true;
        errorCode = code;
    }

    /**
     * There is no valid licence: loads the offer catalogue the user chooses from; with no offers
     * known yet, they are first to be fetched from the licence server.
     */
    void checkAccess() {
        LicenseLibrary.loadConfig();
        if (config.session.getSchedules().length == 0) {
            setErrorCode(132);
        }
    }
}
