package app.crm;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

/**
 * 
 * Screen for entering a license registration code.
 *
 */
public final class LicenseScreen  implements MenuHandler{

	/** code entered by user */
    String regCode = "";
    
    /** license confirmation code screen */
    private TaggedForm form = null;
    
    /** text field for user confirmation code entry */
    private TaggedTextField code = null;
       
    /** menu item */
    public Schedule getMenuItem() { return null; }
    
    /** shows alert */
    public void showAlert(String title,String text,String extra,String detail) {}
    
    /** shows message */
    public void showMessage(String title,String text) {};
    
    /** command */
    public PaymentOption getCommand() { return null; }
    
    /** execute */
    public void execute() { this.show(); }
    
    
    /** show license registration form */
    public void show() {
                    
        if (form == null) {
        	            
            form = new TaggedForm(LicenseLibrary.getAppName());
            StringField heading =
            	new StringField("", 
            			MessageBundle.getMessage("351"), 
            			(byte) 0);
            form.setTag("licRegFrm");
            StringField codeLabel = new  StringField("", "CD", (byte) 0);
            
            code = new TaggedTextField("", this.regCode, 12, TextField.NUMERIC);
            code.setTag("licCdTxtFld");
            form.append(heading);
            form.append("\n\r");
            form.append("\n");
            form.append(codeLabel);
            form.append(code);
            Command accountCmd = new Command(MessageBundle.getMessage("103"), Command.BACK, 1);
            LicenseLibrary.getRegistry();
            Catalog store = LicenseLibrary.getStore();
            // The account command is added here and again below whatever the count, so it is
            // present in both branches; a store with one entry also gets Exit.
            if (store.getEntries().length > 1) {
                form.addCommand(accountCmd);
            } else {  
                Command exitCmd = new Command(MessageBundle.getMessage("135"), Command.EXIT, 0);
                form.addCommand(exitCmd);
            }
            
            form.addCommand(accountCmd);
            form.setCommandListener(this);
        }
        
    	// The Ok command that submits the code is added on every call, also when the form is reused
    	// after a submission removed it.
    	form.addCommand(Ui.commandFirst);
        Ui.showScreen(form);
        Ui.display.setCurrentItem(code);
    }
    
    
    
    /** respond to form events
     *  @param cmd the command signaled
     *  @param disp the source form
     **/
    public void commandAction(Command cmd, Displayable disp) {
        TaggedForm form = (TaggedForm)disp;
    	String formTag = form.getTag();
    	// activate registration code
        if (MessageBundle.getMessage("101").equals(cmd.getLabel())
                || cmd.getCommandType() == Command.SCREEN) {
        	// read the entered code
        	if ("licRegFrm".equals(formTag)) {
        		
        		regCode = this.readCode(disp);
        		boolean ok = true;
                int length = regCode.length();
                // Codes shorter than 12 characters are rejected; the text field is limited to 12,
                // so only full-length codes start confirmation.
                if (length < 12) {
                    Ui.showProgress();
                    AlertDialog errorAlert;              
                    errorAlert =
                    	LicenseClient.createConfirmAlert(
                    		MessageBundle.getMessage("122"),
                    		MessageBundle.getMessage("355"));
                    Ui.showScreen(errorAlert);
                    ok = false;
                }
                
                if(ok) {
                	// The command is removed so the same code cannot be submitted twice while
                	// confirmation runs.
                	form.removeCommand(cmd);
        		
            		OrderConfirmThread confirmThrd =
            			new OrderConfirmThread(this, form);
            		confirmThrd.start();
                }
                return;
        	
        	}
        
        } else if (MessageBundle.getMessage("103").equals(cmd.getLabel())) {
        	// show menu
        	AccountMenu menu = new AccountMenu();
            menu.show();
            return;
        } else if (MessageBundle.getMessage("135").equals
        		   (cmd.getLabel())) {
            // app exit
        	AppExitThread exit = new AppExitThread();
            exit.start();
        }

    }
    
    
    /**
     * Reads user confirmation code
     * @param disp
     * @return user confirmation code
     */
    private String readCode(Displayable disp) 
    {
   		TaggedForm form = (TaggedForm)disp;
	    String cd = "";
	    FormItem item;
	    	   
   		// Read errors on single items are ignored; if no tagged field is found, the last stored
   		// regCode is returned.
   		for (int i = 0; i < form.size(); i++) 
   		{
	    	try
	    	{
	        	item = (FormItem)form.get(i);
	        	String tag = item.getTag();
	        
	        	if ( "licCdTxtFld".equals(tag)) 
	        	{
	        		if (tag != null) 
	        		{
	        			cd = (((TaggedTextField)item).getString().trim());
	        			regCode = cd;
	        		}
	        	}
	    	} catch (Exception e) {}
   		}
    
   		return regCode;
    }
}
