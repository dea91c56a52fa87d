/*
 * Shows one contact method record as a read-only form of labelled fields, with next and previous
 * icons that hand paging back to the controller. The constructor creates a field only when its
 * attribute key is active in the resource configuration, so an inactive attribute is never shown.
 * The controller supplies records through accept or showPage, and populate rebuilds the form each
 * time. The icon commands come back through commandAction, which calls the controller's next or
 * previous and sends any error to the application's error handler.
 */
package app.crm;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

public final class ContactMethodScreen
    extends TextForm
    implements ItemCommandListener,
    Callback {
   
    private static ResourceProperties config = null;
    private String title = null;
    private ContactMethodController controller = null;
    private Commands commands = null;
    private ImageItemField nextLink = null;
    private ImageItemField prevLink = null;
    private ImageItemField nextDisabledLink = null;
    private ImageItemField prevDisabledLink = null;
    private LabeledStringItem typeField = null;
    private LabeledStringItem valueField = null;
    private LabeledStringItem updatedAtField = null;
    private LabeledStringItem createdAtField = null;
    
    public ContactMethodScreen(ContactMethodController controller) {
        super("CONTACT_METHOD");
        this.controller = controller;
        config = ResourceProperties.getInstance();
        // Keeps the base title once, so each showPage call builds its page suffix on it rather
        // than on a title that already has one.
        title = getTitle();
        commands = Commands.getInstance();
        if(config.isActive("CONTACT_METHOD$TYPE")) {
            typeField = new LabeledStringItem("CONTACT_METHOD$TYPE");
        }
        if(config.isActive("CONTACT_METHOD$VALUE")) {
            valueField = new LabeledStringItem("CONTACT_METHOD$VALUE");
        }
        if(config.isActive("CONTACT_METHOD$UPDATED_AT")) {
            updatedAtField = new LabeledStringItem("CONTACT_METHOD$UPDATED_AT");
        }
        if(config.isActive("CONTACT_METHOD$CREATED_AT")) {
            createdAtField = new LabeledStringItem("CONTACT_METHOD$CREATED_AT");
        }
        IconCache icons = IconCache.getInstance();
        // The enabled and disabled icons for each direction are built once here, and populate
        // picks which to append. Only the enabled icons get a default command and this listener,
        // so choosing a disabled icon does nothing. NEWLINE_BEFORE puts the navigation row below
        // the fields.
        nextLink = new ImageItemField(icons.getIcon("NAV$NEXT"), Item.LAYOUT_NEWLINE_BEFORE);
        nextLink.setDefaultCommand(commands.getNext());
        nextLink.setItemCommandListener(this);
        nextDisabledLink = new ImageItemField(icons.getIcon("NAV$NEXT$DIS"), Item.LAYOUT_NEWLINE_BEFORE);
        prevLink = new ImageItemField(icons.getIcon("NAV$PREV"), Item.LAYOUT_DEFAULT);
        prevLink.setDefaultCommand(commands.getPrevious());
        prevLink.setItemCommandListener(this);
        prevDisabledLink = new ImageItemField(icons.getIcon("NAV$PREV$DIS"), Item.LAYOUT_DEFAULT);
    }
    
    /**
     * Commands are matched by identity against the shared Commands instances, and any other
     * command is ignored. Any Throwable from the controller goes to handleError, so it does not
     * escape to the UI thread.
     */
    public void commandAction(Command command, Item item) {
        try {
            if(command == commands.getNext()) {
                controller.next();
                return;
            }
            if(command == commands.getPrevious()) {
                controller.previous();
                return;
            }
            
        } catch(Throwable t) {
            AppConfig.getInstance().handleError(t);
        }
    }
    
    /**
     * Starts with deleteAll, so repeated calls never duplicate items. Null data leaves the form
     * empty, with no navigation icons either.
     */
    private void populate(ContactMethodRecordImpl data, int pageCount) {
        deleteAll();
        if(data == null) {
            return;
        }
        
        // The type is appended whenever its field exists, even if the record's type is null. The
        // fields below are skipped when their value is null.
        if(typeField != null) {
            typeField.setItem(data.getType());
            append(typeField);
        }
        if(valueField != null && data.getValue() != null) {
            valueField.setText(data.getValue());
            append(valueField);
        }
        if(updatedAtField != null && data.getUpdatedAt() != null) {
            updatedAtField.setDateTime(data.getUpdatedAt());
            append(updatedAtField);
        }
        if(createdAtField != null && data.getCreatedAt() != null) {
            createdAtField.setDateTime(data.getCreatedAt());
            append(createdAtField);
        }
        
        // A pageCount above 1 shows the active icons. A pageCount of 1, zero or a negative count
        // shows the disabled ones. Next is always appended before previous.
        if(pageCount > 1) {
            append(nextLink);
        } else {
            append(nextDisabledLink);
        }
        if(pageCount > 1) {
            append(prevLink);
        } else {
            append(prevDisabledLink);
        }
    }
    
    /**
     * Single-record view: pageCount 1 gives disabled navigation, and the title is left unchanged.
     */
    public void accept(Object data) {
        populate((ContactMethodRecordImpl)data, 1);
    }
    
    /**
     * Appends the 1-based position to the base title. For example, base title T with pageIndex 2
     * and pageCount 5 gives "T (3/5)".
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
        populate((ContactMethodRecordImpl)data, pageCount);
    }
}
