package app.crm;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

/**
 * Read-only view of one note with previous/next navigation; shows only fields whose keys are
 * active.
 */
public final class NoteDetailForm extends TextForm implements ItemCommandListener, Callback {

    private String title = null;
    private NoteController controller = null;
    private Commands commands = null;
    private ImageItemField nextLink = null;
    private ImageItemField prevLink = null;
    private ImageItemField nextDisabledLink = null;
    private ImageItemField prevDisabledLink = null;
    private LabeledStringItem titleField = null;
    private LabeledStringItem contentField = null;
    private LabeledStringItem updatedAtField = null;
    private LabeledStringItem createdAtField = null;

    public NoteDetailForm(NoteController controller) {
        super("NOTE");
        this.controller = controller;
        ResourceProperties config = ResourceProperties.getInstance();
        // Read once, so each title in showPage starts from the base title and "(1/3)" parts never
        // pile up.
        title = getTitle();
        commands = Commands.getInstance();
        // A field exists only for an active key. populate skips null fields, so an inactive field
        // never appears.
        if(config.isActive("NOTE$TITLE")) {
            titleField = new LabeledStringItem("NOTE$TITLE");
        }
        if(config.isActive("NOTE$CONTENT")) {
            contentField = new LabeledStringItem("NOTE$CONTENT");
        }
        if(config.isActive("NOTE$UPDATED_AT")) {
            updatedAtField = new LabeledStringItem("NOTE$UPDATED_AT");
        }
        if(config.isActive("NOTE$CREATED_AT")) {
            createdAtField = new LabeledStringItem("NOTE$CREATED_AT");
        }
        IconCache icons = IconCache.getInstance();
        // Enabled and disabled links are all built once. Only the enabled ones get a command and
        // this listener, so the disabled icons do nothing.
        nextLink = new ImageItemField(icons.getIcon("NAV$NEXT"), Item.LAYOUT_NEWLINE_BEFORE);
        nextLink.setDefaultCommand(commands.getNext());
        nextLink.setItemCommandListener(this);
        nextDisabledLink = new ImageItemField(icons.getIcon("NAV$NEXT$DIS"), Item.LAYOUT_NEWLINE_BEFORE);
        prevLink = new ImageItemField(icons.getIcon("NAV$PREV"), Item.LAYOUT_DEFAULT);
        prevLink.setDefaultCommand(commands.getPrevious());
        prevLink.setItemCommandListener(this);
        prevDisabledLink = new ImageItemField(icons.getIcon("NAV$PREV$DIS"), Item.LAYOUT_DEFAULT);
    }

    public void commandAction(Command command, Item item) {
        try {
            if(command == commands.getNext()) {
                controller.next();
            } else if(command == commands.getPrevious()) {
                controller.previous();
            }
        } catch(Throwable t) {
            AppConfig.getInstance().handleError(t);
        }
    }

    private void populate(NoteRecordImpl data, int pageCount) {
        // Cleared first, so a note missing some values leaves no old text behind. Null data leaves
        // an empty form.
        deleteAll();
        if(data == null) {
            return;
        }
        if(titleField != null && data.getTitle() != null) {
            titleField.setText(data.getTitle());
            append(titleField);
        }
        if(contentField != null && data.getContent() != null) {
            contentField.setText(data.getContent());
            append(contentField);
        }
        if(updatedAtField != null && data.getUpdatedAt() != null) {
            updatedAtField.setDateTime(data.getUpdatedAt());
            append(updatedAtField);
        }
        if(createdAtField != null && data.getCreatedAt() != null) {
            createdAtField.setDateTime(data.getCreatedAt());
            append(createdAtField);
        }
        // With one page both links show disabled; above that, both are enabled together. Next is
        // appended first and starts a new line.
        append(pageCount > 1 ? nextLink : nextDisabledLink);
        append(pageCount > 1 ? prevLink : prevDisabledLink);
    }

    public void accept(Object data) {
        // Shown as a single page, so both navigation links are disabled.
        populate((NoteRecordImpl)data, 1);
    }

    /**
     * pageIndex is zero-based; index 0 of 3 gives a title such as "Note (1/3)".
     */
    public void showPage(Object data, int pageIndex, int pageCount) {
        setTitle(new StringBuffer()
            .append(title)
            .append(" (")
            .append(pageIndex + 1)
            .append("/")
            .append(pageCount)
            .append(")")
            .toString());
        populate((NoteRecordImpl)data, pageCount);
    }
}
