/*
 * Persists notes through a shared Floggy PersistableManager and returns query results as Vectors
 * sorted by title. save() dispatches on the note's DML type to an insert, update or delete helper.
 * Each helper maps FloggyException to SQLException, and a zero result from the dispatch becomes a
 * DaoException. Queries go through findByIndex, which runs an index filter and insertion-sorts the
 * matches with NoteTitleComparator. The manager, sequence DAO and comparator are static and are
 * set once in the static initializer, so every subclass instance shares them.
 */
package app.crm;

import java.util.Vector;

import net.sourceforge.floggy.persistence.Comparator;
import net.sourceforge.floggy.persistence.FloggyException;
import net.sourceforge.floggy.persistence.IndexFilter;
import net.sourceforge.floggy.persistence.ObjectSet;
import net.sourceforge.floggy.persistence.PersistableManager;

import sjs.me.mycrm.domain.note.Note;
import sjs.me.mycrm.domain.note.NoteBean;

import alravex.sql.SQLException;

public abstract class AbstractNoteDao extends AbstractDao implements NoteDao {
    private static PersistableManager persistenceManager = null;
    private static Comparator noteComparator = null;
    private static SequenceDao sequenceDao = null;
    /**
     * Loaded on the first query with a non-null value and then reused, so Class.forName runs only
     * once.
     */
    private static Class noteClass = null;

    // Inserts each found note into vector in comparator order.
    private static Vector sortInto(Vector vector, ObjectSet set) throws FloggyException {
        for (int i = 0; i < set.size(); i++) {
            Note note = (Note) set.get(i);
            boolean isLast = true;
            if (vector.size() == 0) {
                vector.addElement(note);
            } else {
                int size = vector.size();
                // Example: with titles [A, C] already collected, B compares 1 against A and then
                // -1 against C, so it is inserted at index 1, giving [A, B, C].
                for (int j = 0; j < size; j++) {
                    Note elem = (Note) vector.elementAt(j);
                    // Only -1 and 0 are tested, so this relies on the comparator returning exactly
                    // -1, 0 or 1; on a positive result the scan moves to the next element.
                    int result = noteComparator.compare(note, elem);
                    // Inserts before the first element that sorts after note, so notes with equal
                    // titles keep their result-set order among themselves.
                    if (result == -1) {
                        vector.insertElementAt(note, j);
                        isLast = false;
                        // Setting j to size ends the scan after the single insertion.
                        j = size;
                    } else if (result == 0) {
                        isLast = false;
                        // On an equal comparison, a note with a different ID is placed in front of
                        // that element, while one with the same ID is not added again.
                        if (!note.getNoteID().equals(elem.getNoteID())) {
                            vector.insertElementAt(note, j);
                        }
                        j = size;
                    }
                }
                // Reached when note sorts after every element already collected.
                if (isLast) {
                    vector.addElement(note);
                }
            }
        }
        return vector;
    }

    private static Vector findByIndex(Object value, String indexName) throws SQLException {
        // A null value returns an empty Vector without touching the store.
        if (value == null) {
            return new Vector();
        }
        try {
            IndexFilter indexFilter = new IndexFilter(indexName, value);
            if (noteClass == null) {
                noteClass = loadClass("sjs.me.mycrm.domain.note.NoteBean");
            }
            return sortInto(new Vector(), persistenceManager.find(noteClass, indexFilter, false));
        } catch (FloggyException e) {
            // Only the message is carried over; the Floggy exception is not attached as a cause.
            throw new SQLException(e.getMessage());
        }
    }

    private static int deleteNote(Note domainObject) throws SQLException {
        try {
            persistenceManager.delete(domainObject);
            // Reports one row whenever delete does not throw; save() has already returned early
            // for a null note.
            return 1;
        } catch (FloggyException e) {
            throw new SQLException(e.getMessage());
        }
    }

    private static int insertNote(Note domainObject) throws SQLException {
        if (domainObject == null) {
            return 0;
        }
        try {
            // An ID already set by the caller is kept; only a missing ID is drawn from the NOTE
            // sequence.
            if (domainObject.getNoteID() == null) {
                domainObject.setNoteID(sequenceDao.nextValue("NOTE"));
            }
            persistenceManager.save(domainObject);
            // Clearing the DML type makes a second save() of the same note a no-op.
            domainObject.setDMLType(null);
            return 1;
        } catch (FloggyException e) {
            throw new SQLException(e.getMessage());
        }
    }

    @Override
    public final void save(Note domainObject) throws SQLException {
        // Notes with no pending DML type are skipped without error.
        if (domainObject == null || domainObject.getDMLType() == null) {
            return;
        }
        int i = 0;
        if (DmlType.UPDATE.equals(domainObject.getDMLType())) {
            i = updateNote(domainObject);
        } else if (DmlType.INSERT.equals(domainObject.getDMLType())) {
            i = insertNote(domainObject);
        } else if (DmlType.DELETE.equals(domainObject.getDMLType())) {
            i = deleteNote(domainObject);
        }
        // Also reached when the DML type matches none of the three constants, because i then stays
        // 0.
        if (i == 0) {
            throw new DaoException(new StringBuffer().append("NoteDao: ").append(domainObject.getDMLType().toString()).append(" returned zero rows").toString());
        }
    }

    @Override
    public final Vector findByCustomerId(Integer integer) throws SQLException {
        return findByIndex(integer, "byCustomer");
    }

    private static int updateNote(Note domainObject) throws SQLException {
        if (domainObject == null) {
            return 0;
        }
        try {
            // The first save yields the key, which is written into the note; the second save
            // stores the note with that ID, which the first stored copy lacked.
            int key = persistenceManager.save(domainObject);
            domainObject.setNoteID(new Integer(key));
            persistenceManager.save(domainObject);
            domainObject.setDMLType(null);
            return 1;
        } catch (FloggyException e) {
            throw new SQLException(e.getMessage());
        }
    }

    @Override
    public final Note create() {
        return new NoteBean();
    }

    @Override
    public final Note createWithoutDefaults() {
        return new NoteBean(false);
    }

    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an Error so callers need no catch clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public AbstractNoteDao() {
        super((byte) 0);
    }

    static {
        // Any Throwable here is printed and rethrown, which aborts class initialization, so later
        // uses of the class fail as well.
        try {
            persistenceManager = PersistableManager.getInstance();
            sequenceDao = DataAccessObjectFactory.getInstance().getSequenceDao();
        } catch (Throwable classError) {
            classError.printStackTrace();
            throw new RuntimeException(new StringBuffer().append("Exception occurred in PersistableManager.getInstance(): ").append(classError.toString()).toString());
        }
        // Set only after both lookups have succeeded.
        noteComparator = new NoteTitleComparator();
    }
}
