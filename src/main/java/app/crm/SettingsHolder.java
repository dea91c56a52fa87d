/*
 * Creates a LicenseManager and loads its stored record with flag false.
 */
package app.crm;

public final class SettingsHolder {
    public LicenseManager preferences;

    public SettingsHolder() {
	this.preferences = new LicenseManager();
	this.preferences.loadRecord(false);
    }
}
