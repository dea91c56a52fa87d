/*
 * Edits one contact record in place. The constructor appends fields only for the active CONTACT
 * keys. accept fills them from a record and keeps that record. itemStateChanged writes each edited
 * field back into it, so a record must be accepted before any edit.
 */
package app.crm;

import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public final class ContactForm extends TextForm implements ItemStateListener, Consumer {

    /**
     * Static, but reassigned by each constructor call.
     */
    private static ResourceProperties messages = null;

    private ContactRecord contact = null;

    private LocalizedTextField firstNameField = null;
    private LocalizedTextField lastNameField = null;
    private LocalizedTextField titleField = null;
    private LocalizedTextField salutationField = null;
    private LocalizedDateField birthDateField = null;

    public ContactForm() {
        super("CONTACT");
        messages = ResourceProperties.getInstance();
        this.setItemStateListener(this);
        String buf;

        if (messages.isActive(buf = "CONTACT$FIRST_NAME")) {
            // The name, title and salutation fields take up to 50 characters of any input.
            append(firstNameField =
                    new LocalizedTextField(buf, 50, TextField.ANY));
        }
        if (messages.isActive(buf = "CONTACT$LAST_NAME")) {
            append(lastNameField =
                new LocalizedTextField(buf, 50, TextField.ANY));
        }
        if (messages.isActive(buf = "CONTACT$TITLE")) {
            append(titleField =
                new LocalizedTextField(buf, 50, TextField.ANY));
        }
        if (messages.isActive(buf = "CONTACT$SALUTATION")) {
            append(salutationField =
                new LocalizedTextField(buf, 50, TextField.ANY));
        }
        if (messages.isActive(buf = "CONTACT$DATE_OF_BIRTH")) {
            // Date-only field, so no time of day is entered.
            append(birthDateField =
                new LocalizedDateField(buf, DateField.DATE));
        }

    }

    /**
     * Matches by identity and updates only the changed value. Fields that were never created stay
     * null and never match. Relies on accept having set contact first.
     */
    public final void itemStateChanged(Item item) {
        if (item == firstNameField) {
            contact.setFirstName(firstNameField.getString());
            return;
        }
        if (item == lastNameField) {
            contact.setLastName(lastNameField.getString());
            return;
        }
        if (item == titleField) {
            contact.setTitle(titleField.getString());
            return;
        }
        if (item == salutationField) {
            contact.setSalutation(
                    salutationField.getString());
            return;
        }
        if (item == birthDateField) {
            contact.setDateOfBirth(birthDateField.getDate());
            return;
        }
    }

    public final void accept(Object contactRecord) {
        ContactRecord contact;
        // A null argument is ignored, and the earlier record and field values stay.
        if ((contact = (ContactRecord)contactRecord) == null)
            return;
        this.contact = contact;
        if (firstNameField != null)
            firstNameField.setString(contact.getFirstName());
        if (lastNameField != null)
            lastNameField.setString(contact.getLastName());
        if (titleField != null)
            titleField.setString(contact.getTitle());
        if (salutationField != null)
            salutationField.setString(contact.getSalutation());
        if (birthDateField != null)
            birthDateField.setDate(contact.getDateOfBirth());
    }

}
