/*
 * Reads and writes ContactMethod records in the Floggy store. save dispatches on the bean's DML
 * type to an insert, update or delete helper, and each helper turns a FloggyException into an
 * SQLException. findByContact looks records up through the byContact index and returns them in
 * ascending value order, built by addSorted. The store, the comparator and the sequence source are
 * shared statics set once when the class loads.
 */
package app.crm;

import java.util.Vector;

import net.sourceforge.floggy.persistence.Comparator;
import net.sourceforge.floggy.persistence.FloggyException;
import net.sourceforge.floggy.persistence.IndexFilter;
import net.sourceforge.floggy.persistence.ObjectSet;
import net.sourceforge.floggy.persistence.PersistableManager;
import net.sourceforge.floggy.persistence.SingleObjectSet;

import sjs.me.mycrm.domain.contactMethod.ContactMethod;
import sjs.me.mycrm.domain.contactMethod.ContactMethodBean;

import alravex.sql.SQLException;

public abstract class ContactMethodDaoBase extends AbstractDao implements
		ContactMethodDao {

	private static PersistableManager persistenceManager = null;

	private static Comparator comparator = null;

	private static SequenceDao sequenceDao = null;

	static {
		try {
			// This runs at class load, so DataAccessObjectFactory must already be initialized;
			// otherwise its getInstance throws, and the failure is rethrown here as a
			// RuntimeException, so loading the class fails.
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

		// comparator used to keep found objects sorted by value
		comparator = new ContactMethodValueComparator();
	}

	/**
	 * Inserts each found object into set by insertion sort, relying on the comparator returning
	 * exactly -1 or 0. For example, with values a and c already present, b compares 1 against a
	 * and then -1 against c, so it lands at index 1. A d never gets -1 or 0 and is appended.
	 * Returns the same vector it was given.
	 */
	private static Vector addSorted(Vector set, ObjectSet newSet)
			throws FloggyException {

		boolean isAdd;

		// add objects in the ascending order
		for (int i = 0; i < newSet.size(); i++) {

			ContactMethod obj = (ContactMethod) newSet.get(i);
			isAdd = true;

			// The first object has nothing to compare against.
			if (set.size() == 0)
				set.addElement(obj);
			else {

				// add in order
				int count = set.size();

				for (int j = 0; j < count; j++) {

					ContactMethod current = (ContactMethod) set.elementAt(j);

					int comparatorResult = comparator.compare(obj, current);

					if (comparatorResult == -1) {
						set.insertElementAt(obj, j);
						// Setting j to count ends the inner loop right after the insert, since the
						// vector has just grown.
						j = count;
						isAdd = false;
					} else if (comparatorResult == 0) {
						// An equal value with a different ID goes in front of the match; one with
						// the same ID counts as a duplicate and is dropped.
						if (!obj.getContactMethodID().equals(
								current.getContactMethodID())) {
							set.insertElementAt(obj, j);
						}
						j = count;
						isAdd = false;
					}

				}

				// No element sorted after obj, so it belongs at the end.
				if (isAdd) {
					set.addElement(obj);
				}
			}
		}

		return set;
	}

	private static Vector findByIndex(Object value, String indexName)
			throws SQLException {
		// A null key yields an empty vector without querying the store.
		if (value == null) {
			return new Vector();
		}
		try {
			IndexFilter filter = new IndexFilter(indexName, value);

			SingleObjectSet found = persistenceManager.find(
					ContactMethodBean.class, filter, false);

			// Results are returned in value order, not store order.
			return addSorted(new Vector(), found);
		} catch (FloggyException ex) {
			throw new SQLException(ex.getMessage());
		}
	}

	private static int deleteContactMethod(ContactMethod contactMethod)
			throws SQLException {
		try {
			// never executed
			if (false) {
				throw new FloggyException(null);
			}

			persistenceManager.delete(contactMethod);
			return 1;
		} catch (FloggyException ex) {
			throw new SQLException(ex.getMessage());
		}
	}

	/**
	 * Used for UPDATE. It keeps an existing ID and draws one from the CONTACTMETHOD sequence only
	 * when the ID is null, then saves. Returns 1 on success and 0 for a null argument.
	 */
	private static int storeWithSequence(ContactMethod contactMethod)
			throws SQLException {
		if (contactMethod == null)
			return 0;
		try {
			// never executed
			if (false) {
				throw new FloggyException(null);
			}

			// get id from sequence
			if (contactMethod.getContactMethodID() == null) {
				contactMethod.setContactMethodID(sequenceDao
						.nextValue("CONTACTMETHOD"));
			}

			persistenceManager.save(contactMethod);

			// clear DML type
			contactMethod.setDMLType(null);

			// Clearing the DML type means a repeated save call on this bean returns early instead
			// of storing it again.
			return 1;
		} catch (FloggyException ex) {
			throw new SQLException(ex.getMessage());
		}
	}

	/**
	 * Inserts or updates or deletes the specified contactMethod in the
	 * datastore.
	 * 
	 * @param contactMethod
	 *            the contactMethod to be inserted/updated/deleted
	 * @throws SQLException
	 */
	public final void save(ContactMethod contactMethod) throws SQLException {

		// check for objects
		if (contactMethod == null) {
			return;
		}

		// A bean with no pending DML type has nothing to write and is skipped without error.
		if (contactMethod.getDMLType() == null) {
			return;
		}

		// create the tracker
		int count = 0;

		// perform the action
		if (DmlType.INSERT.equals(contactMethod.getDMLType())) {

			count = storeWithAutoKey(contactMethod);

		} else if (DmlType.UPDATE.equals(contactMethod.getDMLType())) {
			count = storeWithSequence(contactMethod);
		} else if (DmlType.DELETE.equals(contactMethod.getDMLType())) {
			count = deleteContactMethod(contactMethod);
		}

		// validate
		if (count == 0) {
			// The helpers return 1 for any non-null bean, so count stays 0 only when the DML type
			// matches none of INSERT, UPDATE or DELETE. Such a type yields the message
			// "ContactMethodDao: <type> returned zero rows".
			throw new DaoException(new StringBuffer()
					.append("ContactMethodDao: ")
					.append(contactMethod.getDMLType().toString())
					.append(" returned zero rows").toString());
		}
	}

	/**
	 * A null contactId gives an empty vector.
	 */
	public final Vector findByContact(Integer contactId) throws SQLException {
		return findByIndex(contactId, "byContact");
	}

	private static int storeWithAutoKey(ContactMethod contactMethod)
			throws SQLException {
		if (contactMethod == null)
			return 0;
		try {
			// never executed
			if (false) {
				throw new FloggyException(null);
			}
			// The first save returns the record id the store assigned; it becomes the
			// ContactMethodID. The second save writes the bean again so the stored copy carries
			// that id.
			int id = persistenceManager.save(contactMethod);
			contactMethod.setContactMethodID(new Integer(id));
			persistenceManager.save(contactMethod);

			// clear DML type
			contactMethod.setDMLType(null);

			return 1;
		} catch (FloggyException ex) {
			throw new SQLException(ex.getMessage());
		}
	}

	/**
	 * A factory method to create instances of ContactMethod.
	 * 
	 * @return created instance
	 */
	public final ContactMethod createContactMethod() {
		return new ContactMethodBean();
	}

	/**
	 * Factory method for creation of persistance beans. Properties have not
	 * been instantiated.
	 * 
	 * @return created instance
	 */
	public final ContactMethod createContactMethodWithoutDefaults() {
		return new ContactMethodBean(false);
	}

	public ContactMethodDaoBase() {
		super((byte) 0);
	}

}
