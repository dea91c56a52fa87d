package app.crm;

import java.util.Vector;

import sjs.me.mycrm.domain.customer.Customer;

import alravex.sql.SQLException;

/**
 * Customer Data Access Interface.
 */
public interface CustomerDao {

	/**
	 * Inserts or updates or deletes the specified customer in the datastore.
	 * 
	 * @param customer
	 *            the customer to be inserted/updated/deleted
	 * @throws SQLException
	 */
	void save(Customer customer) throws SQLException;

	/**
	 * Finds all Customers
	 * 
	 * @return vector of Customers
	 */
	Vector findAll() throws SQLException;

	/**
	 * Loads an instance of Customer from the persistent storage.
	 * 
	 * @param id
	 *            the customerID of the instance to be loaded
	 * @return the new instance
	 */
	Customer findById(Integer id) throws SQLException;

	/**
	 * Finds all Customers with name matching parameter
	 * 
	 * @param value
	 *            the name of the customer to query
	 * @return vector of Customers
	 */
	Vector findByName(String value) throws SQLException;

	/**
	 * A factory method to create instances of Customer.
	 * 
	 * @return created instance
	 */
	Customer newCustomer();

	/**
	 * Create a new Customer record
	 * 
	 * @param setNewCustomerValues
	 *            false= create bean but don't set defaults
	 * @return new Customer object
	 */
	Customer newCustomerUninitialized(boolean setNewCustomerValues);

}
