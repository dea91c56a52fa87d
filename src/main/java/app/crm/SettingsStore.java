package app.crm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Class to store user data in a record store
 *
 */
final class SettingsStore {    
    
    /** name of the record store */
    private static String storeName = "lmsq";
    
    /**
     * Saves user data
     * @param  mode activation mode
     * @param menuIndex the menu item's index
     * @param menuItem the menu item object
     * @param sentTime when the payment SMS was sent, in hexadecimal milliseconds
     * @param port the push port its answer is awaited on
     * @return whether the data was saved
     */
    public static boolean saveRecord(int mode,
    											int menuIndex,
    											Schedule menuItem,
    											String sentTime,
    											int port)
    {
        ByteArrayOutputStream bos = null;
        DataOutputStream dos = null;
        RecordStoreWrapper record = null;
        
        try {
            bos = new ByteArrayOutputStream();
            dos = new DataOutputStream(bos);
            
            try {
                menuItem.write(dos);
            } catch (IOException e){
                return false;
            }
                        
            // Record layout: mode, menu index, serialized menu item, sent time, port;
            // loadRecord expects the menu item at index 2.
            String[] entries = {String.valueOf(mode), String.valueOf(menuIndex),
                                RecordStoreWrapper.toText(bos.toByteArray()),
                                sentTime,String.valueOf(port) };
            record = new RecordStoreWrapper(storeName);
	        boolean saved =
	            record.saveRecords(entries);
	        return saved;
        } finally {
            Streams.closeQuietly(dos);
            Streams.closeQuietly(bos);
        }
    }
    
    /**
     * Saves a single value
     * @param op the value to store
     */
    public static void saveValue(int op) 
    {
                
        RecordStoreWrapper record = new RecordStoreWrapper(storeName);
        // This overwrites record 1, the mode slot in the saveRecords layout.
        record.setRecord(1, String.valueOf(op));
    }

    /**
     * Reads user data
     * @return the record read
     */
    public static Object[] loadRecord() {
        RecordStoreWrapper record = new RecordStoreWrapper(storeName);
        ByteArrayInputStream bis = null;
        DataInputStream dis = null;
        String[] entries = record.loadRecords();
        
        // copy entries; the third one is replaced by the parsed menu item
       
        Object[] objEntries = null;
        // An empty or missing store gives null, not an empty array.
        if (entries != null && entries.length > 0) {
            objEntries = new Object[entries.length];
            for(int i = 0; i < entries.length; i++) {
                objEntries[i] = entries[i];
            }
        
		    try {
		        bis = new ByteArrayInputStream(RecordStoreWrapper.toBytes(entries[2]));
		        dis = new DataInputStream(bis);
	            Schedule menuItem = Schedule.read(dis);
	            Streams.closeQuietly(dis);
	            Streams.closeQuietly(bis);
	            objEntries[2] = menuItem;
	       } catch (IOException e) {
	            // If the menu item cannot be parsed, index 2 keeps its raw string form.
	            return objEntries;
	       } finally {
	            Streams.closeQuietly(dis);
	            Streams.closeQuietly(bis);
	        }
	       
        }
        
        return objEntries;
    }

    /** clear datastore */
    public static void clearRecord() 
    {
                
        RecordStoreWrapper record = new RecordStoreWrapper(storeName);
        record.deleteStore();
        
    }
}
