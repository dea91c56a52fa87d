/*
 * Orders two contacts for Floggy: by first name, then by last name, with a null name compared as
 * an empty string. The result is always exactly -1, 0 or 1, because ContactDaoBase.insertSorted
 * inserts only on exactly -1.
 */
package app.crm;

import net.sourceforge.floggy.persistence.Comparator;
import net.sourceforge.floggy.persistence.Persistable;

import sjs.me.mycrm.domain.contact.Contact;

final class ContactComparator implements Comparator {

    /**
     * Orders by first name, then last name. A null name sorts as an empty one.
     */
    public final int compare(Persistable obj1, Persistable obj2) {
        int result;
        Contact contact1 = (Contact)obj1;
        Contact contact2 = (Contact)obj2;
        // A null first name sorts before any non-empty one; for "Ann" against null,
        // "Ann".compareTo("") is positive, so the result is 1.
        int firstNameCompare = (contact1.getFirstName() == null ? "" : contact1.getFirstName()).compareTo(contact2.getFirstName() == null ? "" : contact2.getFirstName());
        if (firstNameCompare < 0) {
            result = -1;
        } else if (firstNameCompare > 0) {
            result = 1;
        } else {
            int lastNameCompare = (contact1.getLastName() == null ? "" : contact1.getLastName()).compareTo(contact2.getLastName() == null ? "" : contact2.getLastName());
            if (lastNameCompare < 0) {
                result = -1;
            } else if (lastNameCompare > 0) {
                result = 1;
            } else {
                result = 0;
            }
        }
        return result;
    }
}
