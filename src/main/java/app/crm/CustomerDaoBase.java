package app.crm;

import java.util.Vector;

import net.sourceforge.floggy.persistence.Comparator;
import net.sourceforge.floggy.persistence.FloggyException;
import net.sourceforge.floggy.persistence.IndexFilter;
import net.sourceforge.floggy.persistence.ObjectSet;
import net.sourceforge.floggy.persistence.PersistableManager;
import net.sourceforge.floggy.persistence.SingleObjectSet;

import sjs.me.mycrm.domain.customer.Customer;
import sjs.me.mycrm.domain.customer.CustomerBean;

import alravex.sql.SQLException;

/**
 * Shared static state is set up once per class load, so every instance uses the same manager,
 * sequence source and comparator.
 */
public abstract class CustomerDaoBase extends AbstractDao implements CustomerDao {

	private static PersistableManager persistenceManager = null;

	private static Comparator comparator = null;

	private static SequenceDao sequenceDao = null;

	static {
		try {
			persistenceManager = PersistableManager.getInstance();

			// take the sequence dao from the factory
			sequenceDao = DataAccessObjectFactory.getInstance()
					.getSequenceDao();

		} catch (Throwable t) {
			t.printStackTrace();
			throw new RuntimeException(
					"Exception occurred in PersistableManager.getInstance(): "
							+ t.toString());
		}

		// comparator used to keep found objects sorted by name
		comparator = new CustomerNameComparator();
	}

	/**
	 * Inserts each found customer into set in ascending name order and returns the same Vector. A
	 * customer equal to an element with the same ID is dropped, so a repeated ID is not added
	 * twice.
	 */
	private static Vector addSorted(Vector set, ObjectSet newSet)
			throws FloggyException {

		boolean isAdd;

		// add objects in the ascending order
		for (int i = 0; i < newSet.size(); i++) {

			Customer obj = (Customer) newSet.get(i);
			isAdd = true;

			if (set.size() == 0)
				set.addElement(obj);
			else {

				// add in order
				int count = set.size();

				for (int j = 0; j < count; j++) {

					Customer current = (Customer) set.elementAt(j);

					int comparatorResult = comparator.compare(obj, current);

					// Only exactly -1 counts as "before", so the comparator must return -1, 0 or
					// 1.
					if (comparatorResult == -1) {
						set.insertElementAt(obj, j);
						j = count;
						isAdd = false;
					} else if (comparatorResult == 0) {
						// Equal name but different ID: the new customer goes in front of the
						// existing one.
						if (!obj.getCustomerID()
								.equals(current.getCustomerID())) {
							set.insertElementAt(obj, j);
						}
						j = count;
						isAdd = false;
					}

				}

				if (isAdd) {
					set.addElement(obj);
				}
			}
		}

		return set;
	}

	private static Vector findByIndex(Object value, String indexName)
			throws SQLException {

		// A null key yields an empty Vector rather than a query.
		if (value == null) {
			return new Vector();
		}

		try {
			IndexFilter filter = new IndexFilter(indexName, value);

			SingleObjectSet found = persistenceManager.find(
					CustomerBean.class, filter, false);
			return addSorted(new Vector(), found);
		} catch (FloggyException ex) {
			throw new SQLException(ex.getMessage());
		}

	}

	private static int deleteCustomer(Customer customer) throws SQLException {
		try {
			// never executed
			if (false) {
				throw new FloggyException(null);
			}

			persistenceManager.delete(customer);
			return 1;
		} catch (FloggyException ex) {
			throw new SQLException(ex.getMessage());
		}
	}

	/**
	 * Keeps an existing ID and only draws a new one from the "CUSTOMER" sequence when the ID is
	 * null.
	 */
	private static int storeWithSequence(Customer customer) throws SQLException {
		if (customer == null)
			return 0;
		try {
			// never executed
			if (false) {
				throw new FloggyException(null);
			}

			// get id from sequence
			if (customer.getCustomerID() == null) {
				customer.setCustomerID(sequenceDao.nextValue("CUSTOMER"));
			}

			persistenceManager.save(customer);

			// clear DML type
			customer.setDMLType(null);

			return 1;
		} catch (FloggyException ex) {
			throw new SQLException(ex.getMessage());
		}
	}

	/**
	 * Inserts or updates or deletes the specified customer in the datastore.
	 * 
	 * @param customer
	 *            the customer to be inserted/updated/deleted
	 * @throws SQLException
	 */
	public final void save(Customer customer) throws SQLException {
		// check for objects
		if (customer == null) {
			return;
		}

		// A customer with no pending DML type is skipped silently.
		if (customer.getDMLType() == null) {
			return;
		}

		// create the tracker
		int count = 0;

		// perform the action
		if (DmlType.INSERT.equals(customer.getDMLType())) {
			count = storeWithAutoKey(customer);
		} else if (DmlType.UPDATE.equals(customer.getDMLType())) {
			count = storeWithSequence(customer);
		} else if (DmlType.DELETE.equals(customer.getDMLType())) {
			count = deleteCustomer(customer);
		}

		// validate
		if (count == 0) {
			throw new DaoException(new StringBuffer()
					.append("CustomerDao: ")
					.append(customer.getDMLType().toString())
					.append(" returned zero rows").toString());
		}

	}

	/**
	 * Passes no filter, so every stored customer is returned, sorted by name.
	 */
	public final Vector findAll() throws SQLException {
		try {
			SingleObjectSet found = persistenceManager.find(
					CustomerBean.class, null, null);
			return addSorted(new Vector(), found);
		} catch (FloggyException ex) {
			throw new SQLException(ex.getMessage());
		}
	}

	public final Customer findById(Integer id) throws SQLException {
		try {
			// never executed
			if (false) {
				throw new FloggyException(null);
			}

			// A restore renumbers the records, so the customer is found by its ID, not by its
			// record id. A null id throws NullPointerException here before any lookup happens.
			Vector found = findByIndex(new Integer(id.intValue()), "byId");
			if (found.isEmpty()) {
				throw new FloggyException("No customer " + id);
			}
			return (Customer) found.firstElement();
		} catch (FloggyException ex) {
			throw new SQLException(ex.getMessage());
		}
	}

	public final Vector findByName(String value) throws SQLException {
		return findByIndex(value, "byName");
	}

	/**
	 * The int returned by save becomes the customer's ID, and the DML type is then cleared.
	 */
	private static int storeWithAutoKey(Customer customer) throws SQLException {
		if (customer == null)
			return 0;
		try {
			// never executed
			if (false) {
				throw new FloggyException(null);
			}
			int id = persistenceManager.save(customer);
			customer.setCustomerID(new Integer(id));
			persistenceManager.save(customer);

			// clear DML type
			customer.setDMLType(null);

			return 1;
		} catch (FloggyException ex) {
			throw new SQLException(ex.getMessage());
		}

	}

	/**
	 * A factory method to create instances of Customer.
	 * 
	 * @return created instance
	 */
	public final Customer newCustomer() {
		return new CustomerBean();
	}

	/**
	 * Factory method for creation of persistance beans, passing the given
	 * flag to the bean.
	 * 
	 * @return created instance
	 */
	public final Customer newCustomerUninitialized(boolean initialized) {
		return new CustomerBean(initialized);
	}

	public CustomerDaoBase() {
		super((byte) 0);
	}

}
