/*
 * Persists Property objects through a shared Floggy PersistableManager and returns lookups as
 * Vectors sorted by key. save() picks an insert, update or delete helper from the object's DML
 * type, and a zero row count becomes a DaoException. findByIndex filters by a named index and
 * insertion-sorts the matches with PropertyKeyComparator. It is package-visible so that
 * PropertyDaoImpl can build key lookups on it. The static fields are filled once by the static
 * initializer and are shared by all instances.
 */
package app.crm;

import java.util.Vector;

import net.sourceforge.floggy.persistence.Comparator;
import net.sourceforge.floggy.persistence.FloggyException;
import net.sourceforge.floggy.persistence.IndexFilter;
import net.sourceforge.floggy.persistence.ObjectSet;
import net.sourceforge.floggy.persistence.PersistableManager;

import sjs.me.mycrm.domain.property.Property;
import sjs.me.mycrm.domain.property.PropertyBean;

import alravex.sql.SQLException;

public abstract class AbstractPropertyDao extends AbstractDao implements PropertyRepository {
    private static PersistableManager persistenceManager = null;
    private static Comparator propertyComparator = null;
    private static SequenceDao sequenceDao = null;
    /**
     * Cached after the first non-null lookup so the class is resolved by name only once.
     */
    private static Class propertyClass = null;

    // Inserts each found property into vector in comparator order.
    private static Vector sortInto(Vector vector, ObjectSet set) throws FloggyException {
        for (int i = 0; i < set.size(); i++) {
            Property property = (Property) set.get(i);
            boolean isLast = true;
            if (vector.size() == 0) {
                vector.addElement(property);
            } else {
                int size = vector.size();
                // Example: with keys [b, d] collected, c compares 1 against b and -1 against d and
                // lands at index 1.
                for (int j = 0; j < size; j++) {
                    Property elem = (Property) vector.elementAt(j);
                    // The branches below test for exactly -1 and 0, so a comparator must normalise
                    // its result to -1, 0 or 1.
                    int result = propertyComparator.compare(property, elem);
                    // Inserts before the first element that sorts after property, so equal keys keep
                    // their result-set order.
                    if (result == -1) {
                        vector.insertElementAt(property, j);
                        isLast = false;
                        // Forces the inner loop to stop once the property has been placed.
                        j = size;
                    } else if (result == 0) {
                        isLast = false;
                        // When keys compare equal and the IDs match, the property is dropped as a
                        // duplicate; with different IDs it goes in front of the equal element.
                        if (!property.getPropertyID().equals(elem.getPropertyID())) {
                            vector.insertElementAt(property, j);
                        }
                        j = size;
                    }
                }
                if (isLast) {
                    vector.addElement(property);
                }
            }
        }
        return vector;
    }

    static Vector findByIndex(Object value, String indexName) throws SQLException {
        // Null lookups short-circuit to an empty Vector rather than querying the store.
        if (value == null) {
            return new Vector();
        }
        try {
            IndexFilter indexFilter = new IndexFilter(indexName, value);
            if (propertyClass == null) {
                propertyClass = loadClass("sjs.me.mycrm.domain.property.PropertyBean");
            }
            return sortInto(new Vector(), persistenceManager.find(propertyClass, indexFilter, false));
        } catch (FloggyException e) {
            // Callers see only SQLException, carrying the Floggy message text.
            throw new SQLException(e.getMessage());
        }
    }

    private static int deleteProperty(Property domainObject) throws SQLException {
        try {
            persistenceManager.delete(domainObject);
            // Counts as one row whenever delete returns normally.
            return 1;
        } catch (FloggyException e) {
            throw new SQLException(e.getMessage());
        }
    }

    private static int insertProperty(Property domainObject) throws SQLException {
        if (domainObject == null) {
            return 0;
        }
        try {
            // A caller-supplied ID is kept; otherwise the next PROPERTY sequence value is used.
            if (domainObject.getPropertyID() == null) {
                domainObject.setPropertyID(sequenceDao.nextValue("PROPERTY"));
            }
            persistenceManager.save(domainObject);
            // Clearing the DML type marks the object as saved, so a repeated save() does nothing.
            domainObject.setDMLType(null);
            return 1;
        } catch (FloggyException e) {
            throw new SQLException(e.getMessage());
        }
    }

    @Override
    public final void save(Property domainObject) throws SQLException {
        // A null object or one without a pending DML type is ignored.
        if (domainObject == null || domainObject.getDMLType() == null) {
            return;
        }
        int i = 0;
        if (DmlType.UPDATE.equals(domainObject.getDMLType())) {
            i = updateProperty(domainObject);
        } else if (DmlType.INSERT.equals(domainObject.getDMLType())) {
            i = insertProperty(domainObject);
        } else if (DmlType.DELETE.equals(domainObject.getDMLType())) {
            i = deleteProperty(domainObject);
        }
        // Also triggered by a DML type outside UPDATE, INSERT and DELETE, since i stays 0.
        if (i == 0) {
            throw new DaoException(new StringBuffer().append("PropertyDao: ").append(domainObject.getDMLType().toString()).append(" returned zero rows").toString());
        }
    }

    private static int updateProperty(Property domainObject) throws SQLException {
        if (domainObject == null) {
            return 0;
        }
        try {
            // The key from the first save is copied into the object before the second save, so the
            // stored record carries its own ID.
            int key = persistenceManager.save(domainObject);
            domainObject.setPropertyID(new Integer(key));
            persistenceManager.save(domainObject);
            domainObject.setDMLType(null);
            return 1;
        } catch (FloggyException e) {
            throw new SQLException(e.getMessage());
        }
    }

    @Override
    public final Property newProperty() {
        return new PropertyBean();
    }

    @Override
    public final Property newTransientProperty() {
        return new PropertyBean(false);
    }

    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Rethrown as an Error, so findByIndex needs no handler for it.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public AbstractPropertyDao() {
        super((byte) 0);
    }

    static {
        // A failure in either lookup is printed and rethrown, which stops class initialization and
        // leaves the DAO unusable.
        try {
            persistenceManager = PersistableManager.getInstance();
            sequenceDao = DataAccessObjectFactory.getInstance().getSequenceDao();
        } catch (Throwable classError) {
            classError.printStackTrace();
            throw new RuntimeException(new StringBuffer().append("Exception occurred in PersistableManager.getInstance(): ").append(classError.toString()).toString());
        }
        // Reached only when both lookups succeeded.
        propertyComparator = new PropertyKeyComparator();
    }
}
