/*
 * Edits one address record in place. The constructor adds a type choice and text fields for the
 * active keys. accept loads a record's values into the fields and keeps a reference to that
 * record. itemStateChanged then writes each edited field straight back into the record, so accept
 * must run before the user edits anything.
 */
package app.crm;

import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

/**
 * Editor for one address; fields exist only for keys that ResourceProperties reports active, so every
 * field may be null.
 */
public final class AddressForm extends TextForm implements ItemStateListener, Consumer {

    /**
     * Static, but reassigned by each constructor call.
     */
    private static ResourceProperties messages = null;

    private AddressRecordImpl address = null;

    private ClassChoice typeChoice = null;
    private LocalizedTextField streetField = null;
    private LocalizedTextField townField = null;
    private LocalizedTextField provinceField = null;
    private LocalizedTextField postcodeField= null;
    private LocalizedTextField countryField = null;

    public AddressForm() {
        super("ADDRESS");
        messages = ResourceProperties.getInstance();
        this.setItemStateListener(this);

        String buf;
        if (messages.isActive(buf = "ADDRESS$TYPE")) {
            // The choice is built from the class app.crm.AddressType, loaded on first use and
            // cached in a static field shared by all forms.
            append(typeChoice =
                new ClassChoice(buf, typeChoiceClass == null
                                     ? (typeChoiceClass = loadClass("app.crm.AddressType"))
                                     : typeChoiceClass));
        }
        if (messages.isActive(buf = "ADDRESS$STREET")) {
            // Each text field accepts up to 50 characters of any input.
            append(streetField =
                new LocalizedTextField(buf, 50, TextField.ANY));
        }
        if (messages.isActive(buf = "ADDRESS$TOWN")) {
            append(townField =
                new LocalizedTextField(buf, 50, TextField.ANY));
        }
        if (messages.isActive(buf = "ADDRESS$PROVINCE")) {
            append(provinceField =
                new LocalizedTextField(buf, 50, TextField.ANY));
        }
        if (messages.isActive(buf = "ADDRESS$POSTCODE")) {
            append(postcodeField =
                new LocalizedTextField(buf, 50, TextField.ANY));
        }
        if (messages.isActive(buf = "ADDRESS$COUNTRY")) {
            append(countryField =
                new LocalizedTextField(buf, 50, TextField.ANY));
        }

    }

    /**
     * Matches the changed item by identity and writes only that one value. Fields that were never
     * created are null, so they match no item. Relies on accept having set address; otherwise the
     * setter call throws NullPointerException.
     */
    public final void itemStateChanged(Item item) {
        if (item == typeChoice) {
            address.setType(
                    (AddressType) typeChoice.getSelectedClass());
            return;
        }
        if (item == streetField) {
            address.setStreet(
                    streetField.getString());
            return;
        }
        if (item == townField) {
            address.setTown(
                    townField.getString());
            return;
        }
        if (item == provinceField) {
            address.setProvince(
                    provinceField.getString());
            return;
        }
        if (item == postcodeField) {
            address.setPostcode(
                    postcodeField.getString());
            return;
        }
        if (item == countryField) {
            address.setCountry(
                    countryField.getString());
            return;
        }
    }

    public final void accept(Object addressRecord) {
        AddressRecordImpl address;
        // A null argument is ignored, and the previously loaded record and field values stay.
        if ((address = (AddressRecordImpl) addressRecord) == null)
            return;
        this.address = address;
        if (typeChoice != null)
            typeChoice.setSelectedClass(address.getType());
        if (streetField != null)
            streetField.setString(address.getStreet());
        if (townField != null)
            townField.setString(address.getTown());
        if (provinceField != null)
            provinceField.setString(address.getProvince());
        if (postcodeField != null)
            postcodeField.setString(address.getPostcode());
        if (countryField != null)
            countryField.setString(address.getCountry());
    }

    private static Class typeChoiceClass;
    /**
     * Wraps the checked ClassNotFoundException in the unchecked NoClassDefFoundError, so the
     * constructor can load the class inline without declaring an exception.
     */
    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
