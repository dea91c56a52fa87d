/*
 * Edits one contact method. The form holds a type choice at index 0 and a single value field at
 * index 1. The value field's input constraint follows the selected type's channel, so changing the
 * type replaces the field. accept loads a record and keeps it, and itemStateChanged writes type
 * and value edits back into that record.
 */
package app.crm;

import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public final class ContactMethodForm extends TextForm implements ItemStateListener, Consumer {

    private ContactMethodRecordImpl contactMethod = null;
    /**
     * Channel of the value field now shown. The next rebuild compares against it to decide whether
     * to copy the old text. It starts at 0.
     */
    private int selectedChannel = 0;
    private ClassChoice typeChoice = null;
    private LocalizedTextField valueField = null;

    public ContactMethodForm() {
        super("CONTACT_METHOD");
        // The choice has no label. Its class, app.crm.ContactMethodType, is loaded once and cached
        // in a static field.
        append(typeChoice =
            new ClassChoice(null, typeChoiceClass == null
                                  ? (typeChoiceClass = loadClass("app.crm.ContactMethodType"))
                                  : typeChoiceClass));
        // On this first call the form holds only the choice, so get(1) throws and the field is
        // inserted. Later calls replace it instead.
        updateValueField((ContactMethodType) typeChoice.getSelectedClass());
        setItemStateListener(this);
    }

    public final void itemStateChanged(Item item) {
        if (item == typeChoice) {
            contactMethod.setType(
                    (ContactMethodType) typeChoice.getSelectedClass());
            // The new type is stored before the field is rebuilt, so the record and the field's
            // constraint stay in step.
            updateValueField(contactMethod.getType());
            // A value the new field does not keep is dropped from the record too.
            if (valueField.size() == 0)
                contactMethod.setValue(null);
            return;
        }
        if (item == valueField) {
            contactMethod.setValue(
                    valueField.getString());
            return;
        }
    }

    public final void accept(Object methodOfContact) {
        ContactMethodRecordImpl contactMethod;
        if ((contactMethod = (ContactMethodRecordImpl) methodOfContact) == null)
            return;
        this.contactMethod = contactMethod;
        // Type and field are set before the value, so the value lands in a field with the matching
        // constraint.
        typeChoice.setSelectedClass(contactMethod.getType());
        updateValueField(contactMethod.getType());
        valueField.setString(contactMethod.getValue());
    }

    private void updateValueField(ContactMethodType type) {
        // Channel 1 gets a phone-number field and channel 2 an e-mail field. Any other channel
        // gets unrestricted input, each limited to 50 characters.
        switch(type.getChannel()) {
            case 1:
                valueField = new LocalizedTextField(  null,
                                                50,
                                                TextField.PHONENUMBER);
                break;

            case 2:
                valueField = new LocalizedTextField(  null,
                                                50,
                                                TextField.EMAILADDR);
                break;

            default:
                valueField = new LocalizedTextField(  null,
                                                50,
                                                TextField.ANY);

        }

        // Replaces the value field; the old text is kept for the same or a neutral channel.
        LocalizedTextField field;
        // Example: switching from channel 1 to 1, or from 1 to 0, copies the text. Switching from
        // 1 to 2 leaves the new field empty, and itemStateChanged then clears the record's value.
        try {
            field = (LocalizedTextField) get(1);
            set(1, valueField);
            if (selectedChannel == type.getChannel()
                    || type.getChannel() == 0) {
                valueField.setString(field.getString());
            }
        } catch (IndexOutOfBoundsException ex) {
            insert(1, valueField);
        }
        // Recorded only after the comparison above, so that comparison still sees the old channel.
        selectedChannel = type.getChannel();
    }

    private static Class typeChoiceClass;
    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


}
