package app.crm;

import javax.microedition.midlet.MIDlet;

/**
 * The licence check a MIDlet runs through LicenseClient.
 */
public interface BillingApi {
    /**
     * Takes the partner, product and app names with the running MIDlet.
     */
    void init(String partnerId, String productId, String appName, MIDlet midlet);

    boolean isReady();

    SyncRecord getConfig();
}
