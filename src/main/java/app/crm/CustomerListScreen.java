/*
 * Turns a vector of customer records into text rows in vector order, so a row's index equals the
 * record's position in the vector. Whether names are shown is read once from the configuration in
 * the constructor. Later configuration changes do not affect an existing list.
 */
package app.crm;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.List;

public final class CustomerListScreen
    extends LocalizedList
    implements Consumer {
   
    private static ResourceProperties config = ResourceProperties.getInstance();
    private boolean showName = false;
    
    public CustomerListScreen(int type) {
        super("CUSTOMERS", type);
        setFitPolicy(List.TEXT_WRAP_ON);
        showName = config.isActive("CUSTOMER$NAME");
    }
    
    /**
     * Expects a non-null Vector of CustomerRecord; each entry becomes one row, blank when names are
     * inactive.
     */
    public void accept(Object data) {
        Vector customers = (Vector)data;
        // Removes the previous rows first, so the list shows only the latest data.
        deleteAll();
        Enumeration e = customers.elements();
        NamedEntity namedEntity = null;
        while(e.hasMoreElements()) {
            namedEntity = (CustomerRecord)e.nextElement();
            StringBuffer displayName = new StringBuffer();
            if(showName) {
                if(displayName.length() > 0) {
                    displayName.append(" ");
                }
                displayName.append(namedEntity.getName());
            }
            // Each row is appended without an image, one row per record.
            append(displayName.toString(), null);
        }
    }
}
