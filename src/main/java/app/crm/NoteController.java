package app.crm;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;

/**
 * Controller for the notes of one customer; changes are saved through the customer.
 */
public final class NoteController extends DomainController {

    public NoteController(final Entity parent, final Vector items) {
        super(AppConfig.getMasterController(), parent, items);
    }

    public final String getDeleteConfirmKey() {
        return "DELETE_NOTE";
    }

    public final Entity createNewItem() {
        // A new note wraps a fresh record from the note DAO's create().
        return new NoteRecordImpl(daoFactory.getNoteDao().create());
    }

    public final LocalizedList createSelectionList() {
        // MULTIPLE so that several notes can be ticked at once; the plain list below is IMPLICIT,
        // so choosing a row acts at once.
        return new NoteListView(Choice.MULTIPLE);
    }

    public final TextForm createItemForm() {
        return new NoteForm();
    }

    public final LocalizedCommand createNewCommand() {
        // Screen command with priority 2.
        return new LocalizedCommand("NEW_NOTE", Command.SCREEN, 2);
    }

    public final LocalizedList createListScreen() {
        return new NoteListView(Choice.IMPLICIT);
    }

    public final TextForm createDetailForm() {
        return new NoteDetailForm(this);
    }
}
