/*
 * Read-only license view that adds a day count, a type and a sync time to SyncRecord.
 */
package app.crm;

public interface LicenseInfo extends SyncRecord {

    int getDays();

    int getType();

    long getSyncTime();
}
