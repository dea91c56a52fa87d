/*
 * Stores and loads Contact objects through the Floggy PersistableManager, using a SequenceDao from
 * DataAccessObjectFactory for new IDs. Both are fetched once in the static block. save dispatches
 * on the contact's DML type to update, insert or delete helpers, which wrap FloggyException in
 * SQLException. Query results are merged into name order by insertSorted, which is public so that
 * ContactSearch can merge two result sets into one vector.
 */
package app.crm;

import java.util.Vector;

import net.sourceforge.floggy.persistence.Comparator;
import net.sourceforge.floggy.persistence.FloggyException;
import net.sourceforge.floggy.persistence.IndexFilter;
import net.sourceforge.floggy.persistence.ObjectSet;
import net.sourceforge.floggy.persistence.PersistableManager;

import sjs.me.mycrm.domain.contact.Contact;
import sjs.me.mycrm.domain.contact.ContactBean;

import alravex.sql.SQLException;

public abstract class ContactDaoBase extends AbstractDao implements ContactDao {

    private static final PersistableManager persistableManager;
    private static final Comparator comparator;
    private static final SequenceDao sequenceDao;
    static {
        PersistableManager mgr = null;
        SequenceDao seq = null;
        try {
            mgr = PersistableManager.getInstance();
            DataAccessObjectFactory f = DataAccessObjectFactory.getInstance();
            seq = f.getSequenceDao();

        } catch (Throwable t) {
            t.printStackTrace();
            throw new RuntimeException("Exception occurred in PersistableManager.getInstance(): " + t.toString());
        }
        persistableManager = mgr;
        sequenceDao = seq;
        comparator = new ContactComparator();
    }

    /**
     * Inserts each contact of set into the already sorted vector and returns that vector. Example:
     * for [Ann Lee, Tom Fox] and a new Bob Kay, Ann gives 1 and Tom gives -1, so Bob goes to index
     * 1. A contact equal in name to the first tying element is inserted before it when the IDs
     * differ, and skipped when the IDs match, so the same contact found twice is kept once.
     */
    public static Vector insertSorted(Vector vector, ObjectSet set) throws FloggyException {
        for (int i = 0; i < set.size(); i++) {
            Contact contact = (Contact)set.get(i);
            boolean isMax = true;
            if (vector.size() == 0) {
                vector.addElement(contact);
            } else {
                int size = vector.size();
                for (int j = 0; j < size; j++) {
                    Contact elem = (Contact)vector.elementAt(j);
                    int result = comparator.compare(contact, elem);
                    if (result == -1) {
                        vector.insertElementAt(contact, j);
                        isMax = false;
                        // j takes the size captured before the insert, which ends the search.
                        j = size;
                    } else if (result == 0) {
                        isMax = false;
                        if ( ! (contact.getContactID().equals(elem.getContactID())) ) {
                            vector.insertElementAt(contact, j);
                        }
                        j = size;
                    } else {
                        /* Ordering greater than. Continue search */
                    }
                }
                // isMax stays true only when the contact sorted after every element, so it goes at
                // the end.
                if (isMax) {
                    vector.addElement(contact);
                }
            }
        }
        return vector;
    }

    public ContactDaoBase() {
        super((byte) 0);
    }

    private static Class contactClass;
    private static Vector findBy(Object key, String indexName) throws SQLException {
        Vector vector;
        // A null key gives an empty vector with no query made.
        if (key == null) {
            vector = new Vector();
        } else {
            try {
                IndexFilter filter = new IndexFilter(indexName, key);
                // The ContactBean class is loaded on the first query and then reused from
                // contactClass.
                ObjectSet set = persistableManager.find((contactClass == null ? contactClass = loadClass("sjs.me.mycrm.domain.contact.ContactBean") : contactClass), filter, false);
                vector = insertSorted(new Vector(), set);
            } catch (FloggyException e) {
                throw new SQLException(e.getMessage());
            }
        }
        return vector;

    }

    private static int deleteContact(Contact contact) throws SQLException {
        int result;
        try {
            result = 1;
            persistableManager.delete(contact);
        } catch (FloggyException e) {
            throw new SQLException(e.getMessage());
        }
        return result;
    }

    private static int insertContact(Contact contact) throws SQLException {
        int result = 0;
        if (contact != null) {
            try {
                result = 1;
                // Only a contact without an ID draws one from the CONTACT sequence.
                if (contact.getContactID()==null) {
                    contact.setContactID(sequenceDao.nextValue("CONTACT"));
                }
                persistableManager.save(contact);
                // With the DML type cleared, another save() of this contact is a no-op.
                contact.setDMLType(null);
            } catch (FloggyException e) {
                throw new SQLException(e.getMessage());
            }
        }
        return result;
    }

    private static int saveContact(Contact contact) throws SQLException {
        int result = 0;
        if (contact != null) {
            try {
                result = 1;
                // The record ID from the first save is copied into the contact, and a second save
                // stores it.
                int id = persistableManager.save(contact);
                contact.setContactID(new Integer(id));
                persistableManager.save(contact);
                contact.setDMLType(null);
            } catch (FloggyException e) {
                throw new SQLException(e.getMessage());
            }
        }
        return result;
    }

    public final void save(Contact contact) throws SQLException {
        int numRows = 0;
        // Null contacts or a null DML type are ignored. An unrecognized DML type leaves numRows at
        // 0 and raises a DaoException.
        if (contact == null || contact.getDMLType() == null) {
            return;
        } else if (DmlType.UPDATE.equals(contact.getDMLType())) {
            numRows = saveContact(contact);
        } else if (DmlType.INSERT.equals(contact.getDMLType())) {
            numRows = insertContact(contact);
        } else if (DmlType.DELETE.equals(contact.getDMLType())) {
            numRows = deleteContact(contact);
        }
        if (numRows == 0) {
            throw new DaoException("ContactDao: " + contact.getDMLType().toString() + " returned zero rows");
        }
    }

    public final Vector findByCustomer(Integer customerID) throws SQLException {
        return findBy(customerID, "byCustomer");
    }

    public final Contact createContact() {
        return new ContactBean();
    }

    public final Contact createContactWithoutDefaults() {
        return new ContactBean(false);
    }

    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // ClassNotFoundException is rethrown as NoClassDefFoundError.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
