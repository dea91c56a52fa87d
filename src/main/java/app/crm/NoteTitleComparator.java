/*
 * Orders notes by title, mapping String.compareTo onto exactly -1, 0 or 1 because
 * AbstractNoteDao.sortInto tests for those exact values.
 */
package app.crm;

import net.sourceforge.floggy.persistence.Comparator;
import net.sourceforge.floggy.persistence.Persistable;

import sjs.me.mycrm.domain.note.Note;

final class NoteTitleComparator implements Comparator {
    public final int compare(Persistable paramObject1, Persistable paramObject2) {
        Note note1 = (Note) paramObject1;
        Note note2 = (Note) paramObject2;
        int i;
        if ((i = note1.getTitle().compareTo(note2.getTitle())) < 0) {
            return -1;
        } else if (i > 0) {
            return 1;
        } else {
            return 0;
        }
    }
}
