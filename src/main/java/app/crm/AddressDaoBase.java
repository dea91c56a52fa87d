/*
 * Stores and loads Address objects through the Floggy PersistableManager. The static block gets
 * the manager and a SequenceDao from DataAccessObjectFactory once for the class. save picks an
 * update, insert or delete helper from the address's DML type, and each helper turns a
 * FloggyException into an SQLException. findByCustomer queries the byCustomer index and builds a
 * vector ordered by AddressComparator through insertSorted.
 */
package app.crm;

import java.util.Vector;

import net.sourceforge.floggy.persistence.Comparator;
import net.sourceforge.floggy.persistence.FloggyException;
import net.sourceforge.floggy.persistence.IndexFilter;
import net.sourceforge.floggy.persistence.ObjectSet;
import net.sourceforge.floggy.persistence.PersistableManager;

import sjs.me.mycrm.domain.address.Address;
import sjs.me.mycrm.domain.address.AddressBean;

import alravex.sql.SQLException;

public abstract class AddressDaoBase extends AbstractDao implements AddressDao {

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
        comparator = new AddressComparator();
    }

    /**
     * Merges each address of set into vector, which must already be sorted, and returns that same
     * vector. An address goes in front of the first element it does not sort after. On a tie it
     * goes in front only if the IDs differ, and is dropped otherwise. If it sorts after every
     * element it is appended. Example: for [Elm, Oak] and a new Main, Elm gives 1 and Oak gives
     * -1, so Main lands at index 1.
     */
    private static Vector insertSorted(Vector vector, ObjectSet set) throws FloggyException {
        for (int i = 0; i < set.size(); i++) {
            Address address = (Address)set.get(i);
            boolean isMax = true;
            if (vector.size() == 0) {
                vector.addElement(address);
            } else {
                int size = vector.size();
                for (int j = 0; j < size; j++) {
                    Address elem = (Address)vector.elementAt(j);
                    int result = comparator.compare(address, elem);
                    // Testing for exactly -1 works only because AddressComparator returns -1, 0 or
                    // 1.
                    if (result == -1) {
                        vector.insertElementAt(address, j);
                        isMax = false;
                        // Setting j to the size read before the insert ends the inner loop.
                        j = size;
                    } else if (result == 0) {
                        isMax = false;
                        if ( ! (address.getAddressID().equals(elem.getAddressID())) ) {
                            vector.insertElementAt(address, j);
                        }
                        j = size;
                    } else {
                        /* Ordering greater than. Continue search */
                    }
                }
                if (isMax) {
                    vector.addElement(address);
                }
            }
        }
        return vector;
    }

    public AddressDaoBase() {
        super((byte) 0);
    }

    private static Class addressClass;
    private static Vector findBy(Object key, String indexName) throws SQLException {
        Vector vector;
        // A null key returns an empty vector without a query.
        if (key == null) {
            vector = new Vector();
        } else {
            try {
                IndexFilter filter = new IndexFilter(indexName, key);
                // The AddressBean class is loaded by name on first use and then cached in
                // addressClass.
                ObjectSet set = persistableManager.find((addressClass == null ? addressClass = loadClass("sjs.me.mycrm.domain.address.AddressBean") : addressClass), filter, false);
                vector = insertSorted(new Vector(), set);
            } catch (FloggyException e) {
                throw new SQLException(e.getMessage());
            }
        }
        return vector;

    }

    private static int deleteAddress(Address address) throws SQLException {
        int result;
        try {
            result = 1;
            persistableManager.delete(address);
        } catch (FloggyException e) {
            throw new SQLException(e.getMessage());
        }
        return result;
    }

    private static int insertAddress(Address address) throws SQLException {
        int result = 0;
        if (address != null) {
            try {
                result = 1;
                // New IDs come from the ADDRESS sequence, and an ID already set is kept.
                if (address.getAddressID()==null) {
                    address.setAddressID(sequenceDao.nextValue("ADDRESS"));
                }
                persistableManager.save(address);
                // Clearing the DML type makes a repeated save() return without writing.
                address.setDMLType(null);
            } catch (FloggyException e) {
                throw new SQLException(e.getMessage());
            }
        }
        return result;
    }

    private static int saveAddress(Address address) throws SQLException {
        int result = 0;
        if (address != null) {
            try {
                result = 1;
                // The record ID returned by the first save becomes the address ID, and the second
                // save writes the object again so the stored copy holds that ID.
                int id = persistableManager.save(address);
                address.setAddressID(new Integer(id));
                persistableManager.save(address);
                address.setDMLType(null);
            } catch (FloggyException e) {
                throw new SQLException(e.getMessage());
            }
        }
        return result;
    }

    public final void save(Address address) throws SQLException {
        int numRows = 0;
        // A null address or DML type does nothing. Any DML type other than UPDATE, INSERT or
        // DELETE leaves numRows at 0 and ends in a DaoException.
        if (address == null || address.getDMLType() == null) {
            return;
        } else if (DmlType.UPDATE.equals(address.getDMLType())) {
            numRows = saveAddress(address);
        } else if (DmlType.INSERT.equals(address.getDMLType())) {
            numRows = insertAddress(address);
        } else if (DmlType.DELETE.equals(address.getDMLType())) {
            numRows = deleteAddress(address);
        }
        if (numRows == 0) {
            throw new DaoException("AddressDao: " + address.getDMLType().toString() + " returned zero rows");
        }
    }

    public final Vector findByCustomer(Integer customerID) throws SQLException {
        return findBy(customerID, "byCustomer");
    }

    public final Address createAddress() {
        return new AddressBean();
    }

    public final Address createAddressWithoutDefaults() {
        return new AddressBean(false);
    }

    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class surfaces as an Error, not as an SQLException.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
