package app.crm;

import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

/**
 * Editor for one note; fields exist only for active keys, so any may be null.
 */
public final class NoteForm extends TextForm implements ItemStateListener, Consumer {

    /**
     * Static, so each new form replaces it with the current instance.
     */
    private static ResourceProperties messages = null;

    private NoteRecordImpl note = null;

    private LocalizedTextField titleField = null;
    private LocalizedTextField contentField = null;

    public NoteForm() {
        super("NOTE");
        messages = ResourceProperties.getInstance();
        // The form listens to itself so each edit is written to the bound note at once.
        this.setItemStateListener(this);
        String buf;

        // buf keeps the key, so one string names both the active flag and the field's label.
        if (messages.isActive(buf = "NOTE$TITLE")) {
            append(titleField =
                new LocalizedTextField(buf, 50, TextField.ANY));
        }
        if (messages.isActive(buf = "NOTE$CONTENT")) {
            append(contentField =
                new LocalizedTextField(buf, 255, TextField.ANY));
        }
    }

    /**
     * Writes each edit straight to the bound note; accept must run first.
     */
    public final void itemStateChanged(Item item) {
        if (item == titleField) {
            note.setTitle(titleField.getString());
            return;
        }
        if (item == contentField) {
            note.setContent(contentField.getString());
            return;
        }
    }

    /**
     * A null argument is ignored and the earlier binding is left intact.
     */
    public final void accept(Object noteRecord) {
        NoteRecordImpl note;
        // An argument that is not a NoteRecordImpl throws ClassCastException here.
        if ((note = (NoteRecordImpl) noteRecord) == null)
            return;
        this.note = note;
        // A field switched off by its key stays null, so each one is checked.
        if (titleField != null)
            titleField.setString(note.getTitle());
        if (contentField != null)
            contentField.setString(note.getContent());
    }

}
