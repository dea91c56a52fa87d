package app.crm;

import java.util.Vector;

import sjs.me.mycrm.domain.contact.Contact;

import alravex.sql.SQLException;

/**
 * Each save dispatches on the object's DML type.
 */
public interface ContactDao{
        void save(Contact contacts) throws SQLException;

        /**
         * Finds the contacts of a customer, sorted by first and last name.
         */
        Vector findByCustomer(Integer customerID) throws SQLException;

        Contact createContact();

        Contact createContactWithoutDefaults();
}
