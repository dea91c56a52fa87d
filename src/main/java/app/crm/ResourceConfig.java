/*
 * Interface constants: one image path, and a flag set by calling initialize when the interface is
 * initialized, which always returns true.
 */
package app.crm;

public interface ResourceConfig {
	String[] imagePaths = { "/common.jpg" };
	boolean initialized = initialize();

	static boolean initialize() {
		String[] codes = { "AR", "IW", "UR", "PES" };
		return true;
	}
}
