package app.crm;

/**
 * Runs the license handler on a separate thread
 */
final class LicenseScreenThread extends Thread {
    
	/** default */
	LicenseScreenThread() {}
	
    /** get license */
    public void run() {
    	((ActionHandler)Ui.midlet).handleLicense();
    }
}
