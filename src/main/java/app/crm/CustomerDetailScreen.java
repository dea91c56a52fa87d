/*
 * Shows one customer record as a read-only form, with navigation icons and links to the customer's
 * contacts, tasks, notes and addresses. Each attribute field is created only when its
 * configuration key is active. All four related links depend on the controller's enabled flag at
 * index 1 together with their own configuration key. Data arrives through accept or showPage and
 * is rendered by populate. Command choices return through commandAction, which calls the matching
 * controller method and reports errors through AppConfig.
 */
package app.crm;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

public final class CustomerDetailScreen
    extends TextForm
    implements ItemCommandListener,
    Callback {
   
    private static ResourceProperties config = null;
    private String title = null;
    private CustomerController controller = null;
    private Commands commands = null;
    private ImageItemField nextLink = null;
    private ImageItemField prevLink = null;
    private ImageItemField nextDisabledLink = null;
    private ImageItemField prevDisabledLink = null;
    private LabeledStringItem nameField = null;
    private LabeledStringItem statusField = null;
    private LabeledStringItem urlField = null;
    private LabeledStringItem updatedAtField = null;
    private LabeledStringItem createdAtField = null;
    private ImageItemField contactsLink = null;
    private LocalizedCommand contactsCommand = null;
    private ImageItemField tasksLink = null;
    private LocalizedCommand tasksCommand = null;
    private ImageItemField notesLink = null;
    private LocalizedCommand notesCommand = null;
    private ImageItemField addressesLink = null;
    private LocalizedCommand addressesCommand = null;
    
    public CustomerDetailScreen(CustomerController controller) {
        super("CUSTOMER");
        this.controller = controller;
        config = ResourceProperties.getInstance();
        // The title is stored at construction, so the page suffix from showPage is always built on
        // the plain title.
        title = getTitle();
        commands = Commands.getInstance();
        if(config.isActive("CUSTOMER$NAME")) {
            nameField = new LabeledStringItem("CUSTOMER$NAME");
        }
        if(config.isActive("CUSTOMER$STATUS")) {
            statusField = new LabeledStringItem("CUSTOMER$STATUS");
        }
        if(config.isActive("CUSTOMER$URL")) {
            urlField = new LabeledStringItem("CUSTOMER$URL");
        }
        if(config.isActive("CUSTOMER$UPDATED_AT")) {
            updatedAtField = new LabeledStringItem("CUSTOMER$UPDATED_AT");
        }
        if(config.isActive("CUSTOMER$CREATED_AT")) {
            createdAtField = new LabeledStringItem("CUSTOMER$CREATED_AT");
        }
        IconCache icons = IconCache.getInstance();
        // The next and previous icons get the shared Commands instances and this listener. Their
        // disabled counterparts get neither, so they only show that paging is unavailable.
        nextLink = new ImageItemField(icons.getIcon("NAV$NEXT"), Item.LAYOUT_NEWLINE_BEFORE);
        nextLink.setDefaultCommand(commands.getNext());
        nextLink.setItemCommandListener(this);
        nextDisabledLink = new ImageItemField(icons.getIcon("NAV$NEXT$DIS"), Item.LAYOUT_NEWLINE_BEFORE);
        prevLink = new ImageItemField(icons.getIcon("NAV$PREV"), Item.LAYOUT_DEFAULT);
        prevLink.setDefaultCommand(commands.getPrevious());
        prevLink.setItemCommandListener(this);
        prevDisabledLink = new ImageItemField(icons.getIcon("NAV$PREV$DIS"), Item.LAYOUT_DEFAULT);
        // The contacts, tasks, notes and addresses links each read flag index 1, so turning that
        // flag off removes all four together. With the flag on, each link still needs its own
        // active configuration key. A link that is not built leaves its command null.
        if(this.controller.getEnabledFlags()[1]) {
            if(config.isActive("CONTACTS")) {
                contactsLink = new ImageItemField(icons.getIcon("CONTACTS"), Item.LAYOUT_DEFAULT);
                contactsCommand = new LocalizedCommand("CONTACTS", Command.SCREEN, 1);
                contactsLink.setDefaultCommand(contactsCommand);
                contactsLink.setItemCommandListener(this);
            }
        }
        if(this.controller.getEnabledFlags()[1]) {
            if(config.isActive("TASKS")) {
                tasksLink = new ImageItemField(icons.getIcon("TASKS"), Item.LAYOUT_DEFAULT);
                tasksCommand = new LocalizedCommand("TASKS", Command.SCREEN, 1);
                tasksLink.setDefaultCommand(tasksCommand);
                tasksLink.setItemCommandListener(this);
            }
        }
        if(this.controller.getEnabledFlags()[1]) {
            if(config.isActive("NOTES")) {
                notesLink = new ImageItemField(icons.getIcon("NOTES"), Item.LAYOUT_DEFAULT);
                notesCommand = new LocalizedCommand("NOTES", Command.SCREEN, 1);
                notesLink.setDefaultCommand(notesCommand);
                notesLink.setItemCommandListener(this);
            }
        }
        if(this.controller.getEnabledFlags()[1]) {
            if(config.isActive("ADDRESSES")) {
                addressesLink = new ImageItemField(icons.getIcon("ADDRESSES"), Item.LAYOUT_DEFAULT);
                addressesCommand = new LocalizedCommand("ADDRESSES", Command.SCREEN, 1);
                addressesLink.setDefaultCommand(addressesCommand);
                addressesLink.setItemCommandListener(this);
            }
        }
    }
    
    /**
     * Identity checks against the shared next and previous commands and the four link commands.
     * The first match calls the controller and returns. Unmatched commands are ignored, and any
     * Throwable goes to handleError.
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
            if(command == contactsCommand) {
                controller.showContacts();
                return;
            }
            if(command == tasksCommand) {
                controller.showTasks();
                return;
            }
            if(command == notesCommand) {
                controller.showNotes();
                return;
            }
            if(command == addressesCommand) {
                controller.showAddresses();
                return;
            }
        } catch(Throwable t) {
            AppConfig.getInstance().handleError(t);
        }
    }
    
    /**
     * Rebuilds the form. deleteAll runs first, so items from the previous record never remain. A
     * null record leaves the form empty.
     */
    private void populate(CustomerRecord data, int pageCount) {
        deleteAll();
        if(data == null) {
            return;
        }
        
        if(nameField != null && data.getName() != null) {
            nameField.setText(data.getName());
            append(nameField);
        }
        // The status is appended whenever its field exists, even if the record's status type is
        // null. Name, URL and the timestamps are skipped when null.
        if(statusField != null) {
            statusField.setItem(data.getStatusType());
            append(statusField);
        }
        if(urlField != null && data.getUrl() != null) {
            urlField.setText(data.getUrl());
            append(urlField);
        }
        if(updatedAtField != null && data.getUpdatedAt() != null) {
            updatedAtField.setDateTime(data.getUpdatedAt());
            append(updatedAtField);
        }
        if(createdAtField != null && data.getCreatedAt() != null) {
            createdAtField.setDateTime(data.getCreatedAt());
            append(createdAtField);
        }
        
        // The order is always: next icon, any created links in the order contacts, tasks, notes,
        // addresses, then the previous icon. Active icons are used only when pageCount is above 1.
        if(pageCount > 1) {
            append(nextLink);
        } else {
            append(nextDisabledLink);
        }
        if(contactsLink != null) {
            append(contactsLink);
        }
        if(tasksLink != null) {
            append(tasksLink);
        }
        if(notesLink != null) {
            append(notesLink);
        }
        if(addressesLink != null) {
            append(addressesLink);
        }
        if(pageCount > 1) {
            append(prevLink);
        } else {
            append(prevDisabledLink);
        }
    }
    
    /**
     * A single record: pageCount 1 selects the disabled navigation icons and leaves the title
     * unchanged.
     */
    public void accept(Object data) {
        populate((CustomerRecord)data, 1);
    }
    
    /**
     * For example, base title T with pageIndex 1 and pageCount 2 becomes "T (2/2)", and the record
     * is drawn with active navigation.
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
        populate((CustomerRecord)data, pageCount);
    }
}
