package app.crm;

/** runs the action handler on a separate thread */
final class NotifyThread extends Thread {
    
	/** default */
	NotifyThread() {}
	
    /** run the handler */
    public void run() {
    	((ActionHandler)Ui.midlet).handle();
    }
    
}
