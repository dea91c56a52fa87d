package app.crm;

import javax.microedition.io.PushRegistry;

/** class to handle push message registration */
final class SmsPushRegistrar {

    /** default */
    public SmsPushRegistrar() {}

    /**
     *  Register a port and the ota activator
     *
     *  @param port - the port to be registered
     *  @return port the free port registered
     */
    final int registerPort(int port)  
    {
        String registration =
            new StringBuffer().append("sms://:").append(port).toString();
        
        try {
        
            PushRegistry.registerConnection(registration,
                Ui.midlet.getClass().getName(), "*");
                                    
        } catch (SecurityException secError) {
			// A SecurityException gives 0; a NullPointerException gives 1, not a port number.
			return 0;
        } catch (NullPointerException noConn) {
			return 1;
        } catch (Exception exception) {
        	// try the next port up to 50025
        	if(port >= 50025) {
        		return 0;
        	} else {
        		++port;
        		port = registerPort(port);
        	}
    	}
    	
    	return port;
    	  
    }    
    
    /**
     *  Unregister a port and the ota activator
     *
     *  @param port - the port to be unregistered
     */
	public static void unregisterPort(int port)  {
        
	    String registration =
            new StringBuffer().append("sms://:").append(port).toString();
        
        try {
        
            PushRegistry.unregisterConnection(registration);
                                    
        } catch (Exception e) {
        }
    } 
}
