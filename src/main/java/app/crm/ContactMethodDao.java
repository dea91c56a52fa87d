/*
 * Declares saving contact methods, finding them by contact ID, and creating new ones with or
 * without defaults.
 */
package app.crm;

import java.util.Vector;

import sjs.me.mycrm.domain.contactMethod.ContactMethod;

import alravex.sql.SQLException;

public interface ContactMethodDao{
        void save(ContactMethod contactMethods) throws SQLException;

        /**
         * Finds the contact methods of a contact.
         */
        Vector findByContact(Integer contactID) throws SQLException;

        ContactMethod createContactMethod();

        ContactMethod createContactMethodWithoutDefaults();
}
