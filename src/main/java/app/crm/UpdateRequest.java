/*
 * Builds an HTTP request to the license server for one operation code and shows a progress form
 * while it is sent. It then parses the reply into flags and file entries that decide whether
 * library data is loaded, state is reset and a signed license file is activated. Operation codes
 * 132, 136, 144, 209, 4296 and 65664 choose which alerts appear and which follow-up threads start.
 * These threads restart, run the trial, notify, retry or change the license. The constructors only
 * fill fields; execute does all the work, and finishUpdate runs only from the 65664 branch.
 */
package app.crm;

import java.util.Date;

/**
 * 
 * Sends an update request to the license server and handles the response.
 * 
 */
public final class UpdateRequest {
    /** ota operation id  */
    private int operation;

    /** address the request is sent to */
    private String appCode;

    /** regional id  */
    private String regId;

    /** country sent with the request */
    private String country;
    
    /** license code, if any */
    private String licenseCode;

    /** update server url */
    private String serverUrl = 
        "https://updates.example/LMProMM/LMUpdateServlet";

    /** http request */
    private HttpRequest request;

    /** update version */
    private static String updateVersion = "19";
    /** menu mode; 1 shows the account menu after the update */
    private int mode;

    /**
     * construct an update operation
     */
    public UpdateRequest(int aOperation, String aAppCode,
        String aRegId, String aCountry)
    {
    	operation = aOperation;
        // A non-null address is trimmed; a null one falls back to the trimmed detail of the
        // library's catalog, which must then exist.
        appCode = aAppCode !=null ? aAppCode.trim():
        	LicenseLibrary.getStore().getDetail().trim();
        regId = aRegId;
        // Requests built here keep mode 0 and no license code, so they never send LICENSE_CODE and
        // never open the account menu afterwards.
        mode = 0;
        country = aCountry;
    }

    /**
     * construct an update operation
     */
    public UpdateRequest(int aOperation, int aMode,
        String aLicenseCode)
    {
        Catalog store = LicenseLibrary.getStore();
        operation = aOperation;
        mode = aMode;
        licenseCode = aLicenseCode;
        // With a catalog, country, address and region come from it. Without one, the default
        // update address is used and country and regId stay null.
        if (store != null) {
            country = store.getRecord().detail;
            appCode = store.getDetail().trim();
            regId = store.getRegion();
        } else {
                    appCode = serverUrl;
        }
    }

    /** sends the request and handles the response */
    public final void execute() {
        BusyIndicator indicator;
        TaggedForm form;
        String successStr;
        String errorStr;
        AlertDialog errorAlrt;
        TaggedForm progressForm;
        String count ="";
        boolean launch = false;
        boolean notify = true;

        // The request is kept in a field so its errorCode can be read after send returns null.
        request = new HttpRequest(appCode);
        
        Ui.showProgress();
        
        // create screen
        errorStr = MessageBundle.getMessage("127");
        successStr = MessageBundle.getMessage("130");
        // The license screen supplies the first progress form. Its item at index 1 is cast to
        // BusyIndicator below, so that layout is required.
        progressForm = LicenseClient.createLicenseScreen();

        Ui.hideProgress();
            
	        // get busy indicator
	        indicator = (BusyIndicator)progressForm.get(1);
	        indicator.start();
	        
	        // show form
	        Ui.showScreen(progressForm);
	                
	        // add request parameters
	        this.addParameters(request,
			                operation,
			                regId,
			                country,
			                LicenseLibrary.majorVersion,
			                LicenseLibrary.minorVersion,
			                String.valueOf(LicenseLibrary.buildVersion),
			                "1113");
	
	        
	        // LICENSE_CODE is sent only when the second constructor was given a non-null code.
	        if(licenseCode !=null) 
	        {
	            request.addParameter(
	            		"LICENSE_CODE",licenseCode);
	        }
	        // Text for the second progress form: message 128 by default, or 356 while a license
	        // code is being registered.
	        String message = MessageBundle.getMessage("128");
	        // message shown while a license code is registered
	        if(this.licenseCode !=null)
	        {
	        	message = MessageBundle.getMessage("356");
	        }
	                       
	        request.addParameter
	        ("UPDATE_VERSION",updateVersion);
	        // A null reply means the exchange failed, and request.errorCode holds the reason used
	        // by the checks below.
	        byte[] response = request.send();
	
	        if(response == null){
	            // Error code 5 returns at once, without an alert or any follow-up thread.
	            if(this.request.errorCode == 5) {
	                return;
	            }
	
	            Ui.hideProgress();
	            String errorMsg = null;
	
	            // decide which error message to show
	            if (this.request.errorCode == 1
	            		|| this.request.errorCode == 2)
	            {
	                // Codes 1 and 2 select message 217; every other failure code shows message
	                // 130.
	                errorMsg = MessageBundle.getMessage("217");
	            } else {
	                 errorMsg = MessageBundle.getMessage("130");
	            }
	        
	            errorAlrt = LicenseClient.createConfirmAlert(errorStr, errorMsg);
	                            
	            // The indicator is filled to 10 and stopped, so the progress form stops animating
	            // behind the alert.
	            indicator.setValue(10);
	            indicator.stop();
	
	            Ui.showWithCommand(errorAlrt, Ui.commandFourth);
	            
	            Ui.hideProgress();
	            
                // Operation 132 always ends in a restart thread after a failure. Code 1 first
                // shows a second alert with message 138.
                if (operation == 132) {
                    
                    if(this.request.errorCode == 1) {
                        AlertDialog ntAlrt = LicenseClient.createConfirmAlert(
                        		MessageBundle.getMessage("127"), 
                        		MessageBundle.getMessage("138"));
                        
                        Ui.showWithCommand(ntAlrt, Ui.commandFourth);
                        Ui.hideProgress();
                        
                    }
	            	RestartThread restart = new RestartThread();
	            	restart.start();
			        return;
	            }
	            if (!(operation == 209 && this.request.errorCode == 1))
	            {

                    // After a failure, operations 136 and 144 reload library data with a null file
                    // and the false flag.
                    if ((operation == 136) || (operation == 144))
		            {
	                	LicenseLibrary.loadData(null,false);
		            }
	            }
	     
	            return;
	        }
	        
	        
	        // The first indicator is stopped and replaced by a new one on a fresh form. The
	        // finally block stops only this second indicator.
	        indicator.stop();
	        indicator = new BusyIndicator(10, 2);
	        form = new TaggedForm("Updating");
	        form.append(message);
	        form.append(indicator);
	        indicator.start();
	        // create screen
	        Ui.showScreen(form);
	        // the indicator stops on every way out of the exchange
	        try {
	               
	        // parse response data
            Notice data = new Notice(response);
            // The parser turns the raw reply into the flags, the two entry arrays, blockCount and
            // checksum that every later branch tests.
            data.parser = new DataFileParser();
            data.parser.parse(data.data);
                     
            // Flag E resets library state and deletes the MIDPLMTampRec record store before any
            // file is handled.
            if (data.parser.flagE == 1) 
            {
         		LicenseLibrary.resetState();          		         
         		new RecordStoreWrapper("MIDPLMTampRec").deleteStore();
            }

            // Flag B clears the pending state and loads the first aEntries file, if one arrived,
            // with the true flag.
            if (data.parser.flagB == 1) {
            	LicenseLibrary.setPending(false);
                DataFileParser parser = data.parser;
                FileInfo[] entries = parser.aEntries;

                if (entries != null && entries.length > 0) {
                    LicenseLibrary.loadData(entries[0].fileData, true);
                }
            }
            
            // Any of flags C, D, F or E resets state again, then tries to activate the first
            // bEntries file as a signed license.
            if (data.parser.flagC == 1 
            		|| data.parser.flagD == 1 
            		|| data.parser.flagF == 1
            		|| data.parser.flagE == 1) 
            {
         		LicenseLibrary.resetState();

         		DataFileParser dataParser = data.parser;
         		FileInfo[] entries = dataParser.bEntries;
                if (entries != null && entries.length > 0) {
                    byte[] contents = entries[0].fileData;
                    LicenseManager reg = LicenseLibrary.getLicenseRecord();
                    byte[] compressed = null;
                    byte[] fileData = null;
                    byte[] signature = null;
                    
                    // the last 256 bytes hold the signature
                    compressed = StoredItem.decompress( contents );
                    // a file that does not inflate, or is too short to hold a signature, activates nothing
                    if (compressed != null && compressed.length >= 256) {
                        signature = new byte[256];

                        // Example: an inflated length of 1000 gives bytes 0 to 743 as fileData and
                        // bytes 744 to 999 as the signature.
                        fileData = new byte[compressed.length - 256];
                        System.arraycopy(compressed, compressed.length-256, signature, 0, 256);
                        System.arraycopy(compressed, 0, fileData, 0, compressed.length-256);
                        reg.activate(fileData, signature);
                        // The closing changed block, which may start the notify, retry or license
                        // change thread, depends on this flag.
                        data.changed = true;
                    }
                 }
            }
	        
	        
	        DataFileParser parser = data.parser;
	        // success becomes 1 only when a 4296 check succeeds, and it suppresses the generic
	        // completion alert.
	        int success = 0;
	        
	        // update to latest version
	        if(operation == 4296) 
	        {
	        	Ui.hideProgress();
	            // Operation 4296 succeeds when at least one block arrived and the first bEntries
	            // header length is 7. Otherwise message 142 is shown and execute returns before
	            // anything else runs.
	            if (parser.blockCount > 0 && parser.bEntries[0].headerLength == 7) 
	            {
                    errorStr = MessageBundle.getMessage("127");
                    
                    successStr = MessageBundle.formatMessage("144", 
                    	new String[] { LicenseLibrary.getAppName() });
                    
                    errorAlrt = LicenseClient.createConfirmAlert(errorStr, successStr);
                    Ui.showWithCommand(errorAlrt, Ui.commandFourth);
                    Ui.hideProgress();
                    
                    success = 1;
	            } else {
	                // show error msg
	                errorStr = MessageBundle.getMessage("127");
                    successStr = MessageBundle.formatMessage("142", 
                        	new String[] { LicenseLibrary.getAppName() });
	                errorAlrt = LicenseClient.createConfirmAlert(errorStr, successStr);
	                Ui.showWithCommand(errorAlrt, Ui.commandFourth);
	                Ui.hideProgress();
	                return;
	            }

	        }
	        
	        // For 65664, launch is true only when flags C, D, F and E are all clear. Every exit
	        // from this branch then calls finishUpdate.
	        if (operation == 65664) 
	        {
	        	Ui.hideProgress();

	        	// finish the update afterwards when no license data changed
	        	if (parser.flagC == 0 && parser.flagD == 0
	        			&& parser.flagF == 0 && parser.flagE == 0)
	        	{
	        		launch = true;
	        	}
	        
		        // Flags J, I, H and G are checked in that order. The first one set shows its own
		        // message under title 156 and returns.
		        if (parser.flagJ == 1) 
		        {
		            errorStr = MessageBundle.getMessage("156");
		            successStr = MessageBundle.getMessage("353");
		            errorAlrt = LicenseClient.createConfirmAlert(errorStr, successStr);
		            Ui.showScreen(errorAlrt);
		            Ui.hideProgress();
		            
		            if(launch) {
		                finishUpdate();
		            }
		            
		            return;
		        }

		        if (parser.flagI == 1) 
		        {
		            errorStr = MessageBundle.getMessage("156");
		            successStr = MessageBundle.getMessage("352");
		            errorAlrt = LicenseClient.createConfirmAlert(errorStr, successStr);
		            Ui.showScreen(errorAlrt);
		            Ui.hideProgress();

		            if(launch) {
		                finishUpdate();
		            }
		            return;
		        }

		        if (parser.flagH == 1) 
		        {
		            errorStr = MessageBundle.getMessage("156");
		            successStr = MessageBundle.getMessage("358");
		            errorAlrt = LicenseClient.createConfirmAlert(errorStr, successStr);
		            Ui.showScreen(errorAlrt);
		            Ui.hideProgress();
		            if(launch) {
		                finishUpdate();
		            }
		            return;
		        }

		        if (parser.flagG == 1) 
		        {
		            errorStr = MessageBundle.getMessage("156");
		            successStr = MessageBundle.formatMessage("359", 
		            	new String[] { String.valueOf(parser.checksum) });
		            errorAlrt = LicenseClient.createConfirmAlert(errorStr, successStr);
		            Ui.showScreen(errorAlrt);
		            Ui.hideProgress();
		            
		            if(launch) {
		                finishUpdate();
		            }
		            return;
		        }

		        // When the first block's header length is 8 or 0, the active license record
		        // decides between an expiry alert and a status alert.
		        if (parser.blockCount > 0 && (parser.bEntries[0].headerLength == 8
		        		|| parser.bEntries[0].headerLength == 0)) 
		        {
		            boolean allow = false;
		            LicenseInfo active = LicenseLibrary.getLicenseRecord().activeRecord;

		            // A missing license or one of type 2 is always allowed. Any other type is
		            // allowed only while the current time is at or before its modified time.
		            // Example: modified 1000 allows at 1000 but not at 1001.
		            if(active !=null && active.getType() != 2) 
		            {
		                if ((new Date().getTime()) <= active.getModified()) {
		                    allow = true;
		                } 
		            } 
		            else 
		            {
		                allow = true;
		            }

		            if(!allow) 
		            {
		                // show message of expired status
			            errorStr = MessageBundle.getMessage("156");
		                successStr = MessageBundle.getMessage("150");
			            errorAlrt = LicenseClient.createConfirmAlert(errorStr, successStr);
		            	Ui.showScreen(errorAlrt);
		            	
		            	// A disallowed license shows message 150 and starts the trial thread
		            	// before returning.
		            	TrialThread trial = new TrialThread();
		            	trial.start();

		            	if(launch) 
		            	{
		                	finishUpdate();
		            	}
			            return;
		            }

		            // display message for success or error
			        errorStr = MessageBundle.getMessage("156");
		            successStr = MessageBundle.getMessage("357");
		            active = LicenseLibrary.getLicenseRecord().activeRecord;
		            if ( active !=null ) 
		            {	 
		            	String name = LicenseLibrary.getAppName();
		            	// Type 2 shows message 154 and type 0 shows message 155 with its day
		            	// count. Other types, or no record, keep message 357.
		            	if (active.getType() == 2) 
		            	{
		            		successStr = name + " - " +
		            		MessageBundle.getMessage("154");
		            	} 
		            	else if (active.getType() == 0) 
		            	{	
		            		count = Schedule.describeDays(active.getDays(), false);
		            		successStr = name + " - " +
		            		MessageBundle.formatMessage("155",new String[] {count});
		            	}
		            }

			        errorAlrt = LicenseClient.createConfirmAlert(errorStr, successStr);
		            Ui.showScreen(errorAlrt);
		            Ui.hideProgress();
		            // Clearing notify keeps the generic completion alert below from replacing this
		            // status alert.
		            notify = false;
	            } 
	        }

	        if(launch) 
	        {
	            finishUpdate();
	        }

            // The generic alert 129 appears unless 4296 succeeded or a 65664 status alert was
            // already shown.
            if (success==0 && notify) {
                indicator.setValue(10);
                indicator.stop();
	            errorStr = MessageBundle.getMessage("127");
                successStr = MessageBundle.getMessage("129");
                errorAlrt = LicenseClient.createConfirmAlert(errorStr, successStr);
                Ui.showWithCommand(errorAlrt, Ui.commandFourth);
                Ui.hideProgress();
            }
                    
	        // Only requests built with mode 1 open the account menu, and only when flag B was set
	        // and flags F and C were not.
	        if(mode == 1 && parser.flagB == 1 
	        	&& parser.flagF == 0 && parser.flagC == 0) 
	        {
	            AccountMenu menu = new AccountMenu();
                menu.show();
	        }
        
             
	        if(data.changed) 
	        {   
                LicenseInfo active = LicenseLibrary.getLicenseRecord().activeRecord;
                        
                if(active !=null && active.getType() != 2) 
                {
	        	    // This is the inverse of the allow check above, and both are inclusive, so at
	        	    // exactly the modified time both conditions hold. Requests with a license code
	        	    // and operation 4296 skip this path.
	        	    if ((new Date().getTime()) >= active.getModified()
	        	    		&& operation != 4296
	        	    		&& this.licenseCode==null) 
	        	    {               
	        		    // Operation 209 skips the alerts: it clears dispatcher state, loads the
	        		    // config when no catalog exists and clears the pending flag.
	        		    if (operation != 209) 
	        		    {
	        			    // D or F shows message 150 and starts the license change thread. C or
	        			    // E shows message 137 and clears dispatcher state. Both load the
	        			    // config when no catalog exists, then clear the pending flag.
	        			    if (parser.flagD == 1 || parser.flagF == 1) 
	        			    {
	        				    errorStr = MessageBundle.getMessage("127");
	        				    successStr = MessageBundle.getMessage("150");
	        				    errorAlrt = LicenseClient.createConfirmAlert(errorStr, successStr);
	        				    Ui.showWithCommand(errorAlrt, Ui.commandFourth);
	        				    Ui.hideProgress();
		                    
	        				    LicenseChangeThread changeThrd = new LicenseChangeThread();
	        			        changeThrd.start();
	        			        Catalog store = LicenseLibrary.getStore();
	        				    if (store == null) {
	        					    LicenseLibrary.loadConfig();
	        				    }
	        				    LicenseLibrary.clearPendingFlag();
	        				    return;
	        			    }

	        			    if (parser.flagC == 1 || parser.flagE == 1) 
	        			    {
	        				    errorStr = MessageBundle.getMessage("127");
	        				    successStr = MessageBundle.getMessage("137");
	        				    errorAlrt = LicenseClient.createConfirmAlert(errorStr, successStr);
	        				    Ui.showWithCommand(errorAlrt, Ui.commandFourth);
	        				    Ui.hideProgress();
	        				
	        				    ActionDispatcher.clearState();
	        				    Catalog store = LicenseLibrary.getStore();
	        				    if (store == null) {
	        					    LicenseLibrary.loadConfig();
	        				    }
	        				    LicenseLibrary.clearPendingFlag();
	        				    return;
	        			    } 
	        			    return;
	        		    } 

	        		    ActionDispatcher.clearState();
	        		    Catalog store = LicenseLibrary.getStore();
        			    if (store == null) {
        				    LicenseLibrary.loadConfig();
        			    }
        			    LicenseLibrary.clearPendingFlag();
	        		    return;
	    	 	    }
		    	
	        	    // reset pending flag -proceed to next state
	        	    if (LicenseLibrary.isPending()) {
               	     LicenseLibrary.clearPendingFlag();
	        	    } else {
	        		    NotifyThread notifyThrd = new NotifyThread();
	        		    notifyThrd.start();
	        	    }
                } 
                else 
                {
	        	    // For a type 2 license or no record, the pending flag is likewise cleared, or
	        	    // a retry thread runs the handler when not pending.
	        	    if (LicenseLibrary.isPending()) {
	               	     LicenseLibrary.clearPendingFlag();
	        	    } else {
	        		    RetryThread retryThrd = new RetryThread();
	        		    retryThrd.start();
	        	    }	        	
                }
	        } 
	    
	        } finally {
	            // Runs on every return and on any exception from parsing or activation, so the
	            // second indicator never keeps spinning.
	            indicator.stop();
	        }
	    }
    
	    /** adds the request parameters */
	    private void addParameters(HttpRequest request,int operation,String regId,
	            String country,String majorVer,String minorVer,String buildVer,String buildNum) 
	    {
	    	// IMSI is left out when null, while a null IMEI is sent as the text null; the other
	    	// values are added as they come.
	    	DeviceInfo devInfo = DeviceInfoProvider.get();
	        request.addParameter ("OPERATION",String.valueOf(operation));
	        // The device clock is sent as decimal milliseconds since the epoch.
	        request.addParameter("CLIENT_DATE",String.valueOf(System.currentTimeMillis()));
	        request.addParameter("PID",devInfo.getPlatform());
	        String importId = devInfo.getImsi();
	        if(importId != null) 
	        {
	            request.addParameter("IMSI",importId);
	        }
	        request.addParameter("SMSC",devInfo.getSmscNumber());
	        importId = devInfo.getImei();
			if(importId == null) 
	        {
				importId = "null";
	        }
	        request.addParameter("IMEI",importId);
	        request.addParameter("AID",LicenseLibrary.getProductId());
	        request.addParameter("DEVELOPER_ID",LicenseLibrary.getPartnerId());
	        
	        request.addParameter("RID",regId);
	        // APP_LIST is "partnerId,productId,regId"; a null regId appears as "null".
	        StringBuffer apps = new StringBuffer();
	        apps.append(LicenseLibrary.getPartnerId());
			apps.append(",");
			apps.append(LicenseLibrary.getProductId());
			apps.append(",");
			apps.append(regId);
			request.addParameter("APP_LIST",apps.toString());
			request.addParameter ("OP_CONF_VERSION","1");
			request.addParameter ("APP_CONF_VERSION","1");

	        request.addParameter("COUNTRY",country);
	        request.addParameter("LID",devInfo.getLanguage());
	        request.addParameter("VMAJOR",majorVer);
	        request.addParameter("VMINOR",minorVer);
	        request.addParameter("BUILD",buildVer);
	        request.addParameter("BUILD_NUMBER",buildNum);
	     // send force update info
	        request.addParameter("FORCE_UPDATE",
	        		 LicenseLibrary.forceUpdate);
	    }	    

	    /** status handler */
	    private static void finishUpdate() 
	    {
	    
		    // Does nothing unless the library has started. Otherwise it resets state, clears the
		    // pending flag, marks the library not pending and loads the config when no catalog
		    // exists.
		    if(LicenseLibrary.isStarted()) {
		        // reset state
		        LicenseLibrary.resetState();
			        
		        LicenseLibrary.clearPendingFlag();
	
		        LicenseLibrary.setPending(false);
		        Catalog store = LicenseLibrary.getStore();
		        if(store == null) {
		            LicenseLibrary.loadConfig();
		        }
		    }
	    }
}
