package app.crm;

import java.util.Vector;

import sjs.me.mycrm.domain.address.Address;

import alravex.sql.SQLException;

public interface AddressDao{
        void save(Address addresss) throws SQLException;

        /**
         * Finds the addresses of a customer, sorted by street and town.
         */
        Vector findByCustomer(Integer customerID) throws SQLException;

        Address createAddress();

        Address createAddressWithoutDefaults();
}
