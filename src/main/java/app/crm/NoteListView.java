package app.crm;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Choice;

/**
 * One line per note: its title.
 */
public final class NoteListView extends LocalizedList implements Consumer {

    public NoteListView(int choiceType) {
        super("NOTES", choiceType);
        // Wrapping keeps long titles readable instead of cut off.
        this.setFitPolicy(Choice.TEXT_WRAP_ON);
    }

    /**
     * Rebuilds the whole list; the argument must be a Vector of NoteRecordImpl, shown in its
     * order.
     */
    public final void accept(Object notes) {
        deleteAll();
        Enumeration elements = ((Vector) notes).elements();
        while (elements.hasMoreElements()) {
            append(((NoteRecordImpl) elements.nextElement()).getTitle(), null);
        }
    }
}
