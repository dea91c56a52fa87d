/*
 * Device profile whose getName returns the fixed connection-string suffix ";deviceside=true".
 */
package app.crm;

public final class BlackBerryDeviceInfo extends DefaultDeviceInfo {
	public final String getName() {
		return ";deviceside=true";
	}
}
