/*
 * Persists tasks through a shared Floggy PersistableManager and answers customer and status
 * queries with Vectors ordered by TaskDueComparator. save() routes on the task's DML type to an
 * insert, update or delete helper, each wrapping FloggyException in SQLException, and raises
 * DaoException when no row is reported. Both finders call findByIndex with a named index, and it
 * insertion-sorts the matches. The manager, sequence DAO and comparator are static, are set in the
 * static initializer and are shared by every instance.
 */
package app.crm;

import java.util.Vector;

import net.sourceforge.floggy.persistence.Comparator;
import net.sourceforge.floggy.persistence.FloggyException;
import net.sourceforge.floggy.persistence.IndexFilter;
import net.sourceforge.floggy.persistence.ObjectSet;
import net.sourceforge.floggy.persistence.PersistableManager;

import sjs.me.mycrm.domain.task.Task;
import sjs.me.mycrm.domain.task.TaskBean;

import alravex.sql.SQLException;

public abstract class AbstractTaskDao extends AbstractDao implements TaskRepository {
    private static PersistableManager persistenceManager = null;
    private static Comparator taskComparator = null;
    private static SequenceDao sequenceDao = null;
    /**
     * Resolved by name on the first query with a non-null value and then reused.
     */
    private static Class taskClass = null;

    // Inserts each found task into vector in comparator order.
    private static Vector sortInto(Vector vector, ObjectSet set) throws FloggyException {
        for (int i = 0; i < set.size(); i++) {
            Task task = (Task) set.get(i);
            boolean isLast = true;
            if (vector.size() == 0) {
                vector.addElement(task);
            } else {
                int size = vector.size();
                // Example: with tasks due at 300 and 100 collected as [300, 100], a task due at
                // 200 compares 1 against 300 and -1 against 100, so it is inserted at index 1,
                // giving [300, 200, 100].
                for (int j = 0; j < size; j++) {
                    Task elem = (Task) vector.elementAt(j);
                    // Only -1 and 0 stop the scan; TaskDueComparator returns exactly -1, 0 or 1.
                    int result = taskComparator.compare(task, elem);
                    // Inserts before the first element that sorts after task. Equal elements keep
                    // their result-set order.
                    if (result == -1) {
                        vector.insertElementAt(task, j);
                        isLast = false;
                        // Ends the scan after the task has been inserted.
                        j = size;
                    } else if (result == 0) {
                        isLast = false;
                        // For equal due time and subject, a task with a different ID is placed
                        // before that element, and one with the same ID is not added again.
                        if (!task.getTaskID().equals(elem.getTaskID())) {
                            vector.insertElementAt(task, j);
                        }
                        j = size;
                    }
                }
                if (isLast) {
                    vector.addElement(task);
                }
            }
        }
        return vector;
    }

    private static Vector findByIndex(Object value, String indexName) throws SQLException {
        if (value == null) {
            // A null value gives an empty Vector without a store query.
            return new Vector();
        }
        try {
            IndexFilter indexFilter = new IndexFilter(indexName, value);
            if (taskClass == null) {
                taskClass = loadClass("sjs.me.mycrm.domain.task.TaskBean");
            }
            return sortInto(new Vector(), persistenceManager.find(taskClass, indexFilter, false));
        } catch (FloggyException e) {
            // The Floggy exception is reduced to its message inside SQLException.
            throw new SQLException(e.getMessage());
        }
    }

    private static int deleteTask(Task domainObject) throws SQLException {
        try {
            persistenceManager.delete(domainObject);
            // Reports one row whenever delete completes without an exception.
            return 1;
        } catch (FloggyException e) {
            throw new SQLException(e.getMessage());
        }
    }

    private static int insertTask(Task domainObject) throws SQLException {
        if (domainObject == null) {
            return 0;
        }
        try {
            // Only a missing ID is filled, from the TASK sequence; an existing one is preserved.
            if (domainObject.getTaskID() == null) {
                domainObject.setTaskID(sequenceDao.nextValue("TASK"));
            }
            persistenceManager.save(domainObject);
            // With the DML type cleared, calling save() again on this task has no effect.
            domainObject.setDMLType(null);
            return 1;
        } catch (FloggyException e) {
            throw new SQLException(e.getMessage());
        }
    }

    @Override
    public final void save(Task domainObject) throws SQLException {
        // Tasks without a pending DML type are skipped.
        if (domainObject == null || domainObject.getDMLType() == null) {
            return;
        }
        int i = 0;
        if (DmlType.UPDATE.equals(domainObject.getDMLType())) {
            i = updateTask(domainObject);
        } else if (DmlType.INSERT.equals(domainObject.getDMLType())) {
            i = insertTask(domainObject);
        } else if (DmlType.DELETE.equals(domainObject.getDMLType())) {
            i = deleteTask(domainObject);
        }
        // A DML type matching none of the branches also leaves i at 0 and ends here.
        if (i == 0) {
            throw new DaoException(new StringBuffer().append("TaskDao: ").append(domainObject.getDMLType().toString()).append(" returned zero rows").toString());
        }
    }

    @Override
    public final Vector findByCustomer(Integer value) throws SQLException {
        // Tasks for a null customer ID come back as an empty Vector.
        return findByIndex(value, "byCustomer");
    }

    @Override
    public final Vector findByStatus(short status) throws SQLException {
        // The primitive status is boxed as Short so it can serve as the filter value.
        return findByIndex(new Short(status), "byStatus");
    }

    private static int updateTask(Task domainObject) throws SQLException {
        if (domainObject == null) {
            return 0;
        }
        try {
            // The first save supplies the key, which becomes the task ID, and the second save
            // stores the task with that ID.
            int key = persistenceManager.save(domainObject);
            domainObject.setTaskID(new Integer(key));
            persistenceManager.save(domainObject);
            domainObject.setDMLType(null);
            return 1;
        } catch (FloggyException e) {
            throw new SQLException(e.getMessage());
        }
    }

    @Override
    public final Task newTask() {
        return new TaskBean();
    }

    @Override
    public final Task newTransientTask() {
        return new TaskBean(false);
    }

    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Converts the checked exception into an Error so callers need not declare it.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public AbstractTaskDao() {
        super((byte) 0);
    }

    static {
        // Failure in either lookup is printed and rethrown, aborting class initialization.
        try {
            persistenceManager = PersistableManager.getInstance();
            sequenceDao = DataAccessObjectFactory.getInstance().getSequenceDao();
        } catch (Throwable classError) {
            classError.printStackTrace();
            throw new RuntimeException(new StringBuffer().append("Exception occurred in PersistableManager.getInstance(): ").append(classError.toString()).toString());
        }
        // Set only when both lookups succeeded.
        taskComparator = new TaskDueComparator();
    }
}
