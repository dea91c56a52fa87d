package app.crm;

import java.util.Random;

/**
 * The library's settings for this phone, kept in a record store, and the offer catalogue in use.
 */
final class ConfigStore {
    String operatorName;
    String countryCode;
    String imsi;
    String imei;
    String msisdn;
    /** the Bluetooth address kept for a phone that does not give it */
    String bluetoothAddress;
    /** the device id made up for a phone that gives neither IMEI nor Bluetooth address */
    String generatedDeviceId;
    boolean configured;
    Catalog session;
    Group serviceInfo;

    ConfigStore() {
        RecordStoreWrapper store = new RecordStoreWrapper(getStoreName());
        String[] records = store.loadRecords();
        // Fewer than ten records, or none at all, resets every record to the text "null".
        if (records == null || records.length < 10) {
            // ten records, so that setRecord can replace any of them
            records = new String[] { "null", "null", "null", "null", "null", "null", "null", "null", "null", "null" };
            store.saveRecords(records);
        }
        operatorName = records[0];
        countryCode = records[1];
        imsi = records[2];
        imei = records[3];
        msisdn = records[4];
        bluetoothAddress = records[5];
        // Records 6 to 8 are not read here.
        generatedDeviceId = records[9];
        configured = true;
    }

    static String getStoreName() {
        // One store per product and partner.
        return "LMCF" + LicenseLibrary.getProductId() + LicenseLibrary.getPartnerId();
    }

    /** "R" and 15 random digits. */
    static String generateRandomId() {
        Random random = new Random();
        StringBuffer id = new StringBuffer("R");
        for (int i = 0; i < 15; i++) {
            // Math.abs keeps each digit within 0 to 9, e.g. -17 % 10 is -7, which gives 7.
            id.append(Math.abs(random.nextInt() % 10));
        }
        return id.toString();
    }
}
