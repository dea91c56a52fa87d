/*
 * Holds one customer for editing. Fields are created and appended in the constructor only for
 * active keys, in the order name, status, URL. accept copies a record's values into those fields
 * and keeps a reference to it. itemStateChanged then writes each changed field straight back, so
 * the caller's record changes while the user types.
 */
package app.crm;

import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

/**
 * Edit form for a customer; edits are written straight into the held CustomerRecord as each field
 * changes.
 */
public final class CustomerEditScreen
    extends TextForm
    implements ItemStateListener,
    Consumer {
   
    private static ResourceProperties config = null;
    private CustomerRecord customer = null;
    private LocalizedTextField nameField = null;
    private ClassChoice statusField = null;
    private LocalizedTextField urlField = null;
    
    public CustomerEditScreen() {
        super("CUSTOMER");
        config = ResourceProperties.getInstance();
        // Registers this form, so every user change to one of its items reaches itemStateChanged.
        setItemStateListener(this);
        if(config.isActive("CUSTOMER$NAME")) {
            // The name is limited to 50 characters and the URL below to 255, both with the ANY
            // constraint.
            nameField = new LocalizedTextField("CUSTOMER$NAME", 50, TextField.ANY);
            append(nameField);
                
        }
        if(config.isActive("CUSTOMER$STATUS")) {
            // The choice's options come from the class of CustomerStatusType.CONFIRMED, and
            // getSelectedClass later returns the chosen CustomerStatusType.
            statusField = new ClassChoice("CUSTOMER$STATUS", CustomerStatusType.CONFIRMED.getClass());
            append(statusField);
        }
        if(config.isActive("CUSTOMER$URL")) {
            urlField = new LocalizedTextField("CUSTOMER$URL", 255, TextField.ANY);
            append(urlField);
        }
    }
    
    /**
     * Needs a prior accept with a non-null record, because each change is written into the held
     * customer. An item that matches none of the three fields changes nothing.
     */
    public void itemStateChanged(Item item) {
        if(item == nameField) {
            customer.setName(nameField.getString());
            return;
        }
        if(item == statusField) {
            customer.setStatusType((CustomerStatusType)statusField.getSelectedClass());
            return;
        }
        if(item == urlField) {
            customer.setUrl(urlField.getString());
            return;
        }
    }
    
    /**
     * A null argument is ignored, and the previously held record and field contents stay as they
     * were. A field that is not active is not written.
     */
    public void accept(Object data) {
        CustomerRecord customer = (CustomerRecord)data;
        if(customer != null) {
            this.customer = customer;
            if(nameField != null) {
                nameField.setString(customer.getName());
            }
            if(statusField != null) {
                statusField.setSelectedClass(customer.getStatusType());
            }
            if(urlField != null) {
                urlField.setString(customer.getUrl());
            }
        }
    }
}
