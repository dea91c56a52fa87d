/*
 * Runs the midlet's action handler once on its own thread.
 */
package app.crm;

final class RetryThread extends Thread
{
    /** default */
	RetryThread(){}
    
    /** execute */
    public void run() 
    {
    	((ActionHandler)Ui.midlet).handle();
    }
    
}
