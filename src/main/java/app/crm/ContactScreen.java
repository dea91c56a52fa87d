/*
 * Shows one contact record as a read-only form and links it to related views: its contact methods
 * and its customer. The constructor builds labelled fields only for attribute keys that are active
 * in the configuration. A related link exists only when the controller's enabled flag at its index
 * is true and its own key is also active. The controller supplies data through accept or showPage,
 * which both go through populate. Navigation and link commands return through commandAction, which
 * calls the matching controller method.
 */
package app.crm;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

public final class ContactScreen
    extends TextForm
    implements ItemCommandListener,
    Callback {
   
    private static ResourceProperties config = null;
    private String title = null;
    private ContactController controller = null;
    private Commands commands = null;
    private ImageItemField nextLink = null;
    private ImageItemField prevLink = null;
    private ImageItemField nextDisabledLink = null;
    private ImageItemField prevDisabledLink = null;
    private LabeledStringItem firstNameField = null;
    private LabeledStringItem lastNameField = null;
    private LabeledStringItem titleField = null;
    private LabeledStringItem salutationField = null;
    private LabeledStringItem dateOfBirthField = null;
    private LabeledStringItem updatedAtField = null;
    private LabeledStringItem createdAtField = null;
    private ImageItemField contactMethodsLink = null;
    private LocalizedCommand contactMethodsCommand = null;
    private ImageItemField customerLink = null;
    private LocalizedCommand customerCommand = null;
    
    public ContactScreen(ContactController controller) {
        super("CONTACT");
        this.controller = controller;
        config = ResourceProperties.getInstance();
        // The base title is captured once, so showPage can add "(n/m)" on each call without
        // stacking suffixes.
        title = getTitle();
        commands = Commands.getInstance();
        if(config.isActive("CONTACT$FIRST_NAME")) {
            firstNameField = new LabeledStringItem("CONTACT$FIRST_NAME");
        }
        if(config.isActive("CONTACT$LAST_NAME")) {
            lastNameField = new LabeledStringItem("CONTACT$LAST_NAME");
        }
        if(config.isActive("CONTACT$TITLE")) {
            titleField = new LabeledStringItem("CONTACT$TITLE");
        }
        if(config.isActive("CONTACT$SALUTATION")) {
            salutationField = new LabeledStringItem("CONTACT$SALUTATION");
        }
        if(config.isActive("CONTACT$DATE_OF_BIRTH")) {
            dateOfBirthField = new LabeledStringItem("CONTACT$DATE_OF_BIRTH");
        }
        if(config.isActive("CONTACT$UPDATED_AT")) {
            updatedAtField = new LabeledStringItem("CONTACT$UPDATED_AT");
        }
        if(config.isActive("CONTACT$CREATED_AT")) {
            createdAtField = new LabeledStringItem("CONTACT$CREATED_AT");
        }
        IconCache icons = IconCache.getInstance();
        // Only the enabled next and previous icons carry a command and listener. The disabled
        // variants are passive placeholders that populate swaps in when there is a single page.
        nextLink = new ImageItemField(icons.getIcon("NAV$NEXT"), Item.LAYOUT_NEWLINE_BEFORE);
        nextLink.setDefaultCommand(commands.getNext());
        nextLink.setItemCommandListener(this);
        nextDisabledLink = new ImageItemField(icons.getIcon("NAV$NEXT$DIS"), Item.LAYOUT_NEWLINE_BEFORE);
        prevLink = new ImageItemField(icons.getIcon("NAV$PREV"), Item.LAYOUT_DEFAULT);
        prevLink.setDefaultCommand(commands.getPrevious());
        prevLink.setItemCommandListener(this);
        prevDisabledLink = new ImageItemField(icons.getIcon("NAV$PREV$DIS"), Item.LAYOUT_DEFAULT);
        // Flag index 1 of the controller's array gates the contact methods link, and index 2
        // further down gates the customer link. When either check fails, both the link and its
        // command stay null, and populate and commandAction skip them.
        if(this.controller.getEnabledFlags()[1]) {
            if(config.isActive("CONTACT_METHODS")) {
                contactMethodsLink = new ImageItemField(icons.getIcon("CONTACT_METHODS"), Item.LAYOUT_DEFAULT);
                // A LocalizedCommand of type SCREEN with priority 1, used only as the link's
                // default command so that choosing the icon fires it.
                contactMethodsCommand = new LocalizedCommand("CONTACT_METHODS", Command.SCREEN, 1);
                contactMethodsLink.setDefaultCommand(contactMethodsCommand);
                contactMethodsLink.setItemCommandListener(this);
            }
        }
        if(this.controller.getEnabledFlags()[2]) {
            if(config.isActive("CUSTOMER")) {
                customerLink = new ImageItemField(icons.getIcon("CUSTOMER"), Item.LAYOUT_DEFAULT);
                customerCommand = new LocalizedCommand("CUSTOMER", Command.SCREEN, 1);
                customerLink.setDefaultCommand(customerCommand);
                customerLink.setItemCommandListener(this);
            }
        }
    }
    
    /**
     * Matches commands by identity. A link command that was never created stays null and so never
     * matches a real command. Any Throwable thrown by the controller is passed to handleError.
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
            if(command == contactMethodsCommand) {
                controller.showContactMethods();
                return;
            }
            if(command == customerCommand) {
                controller.showCustomer();
                return;
            }
        } catch(Throwable t) {
            AppConfig.getInstance().handleError(t);
        }
    }
    
    /**
     * Clears the form before refilling it. Null data leaves it blank with no navigation. Each text
     * or date field is appended only when its field exists and the record's value is non-null. The
     * date of birth uses setDate, and the timestamps use setDateTime.
     */
    private void populate(ContactRecord data, int pageCount) {
        deleteAll();
        if(data == null) {
            return;
        }
        
        if(firstNameField != null && data.getFirstName() != null) {
            firstNameField.setText(data.getFirstName());
            append(firstNameField);
        }
        if(lastNameField != null && data.getLastName() != null) {
            lastNameField.setText(data.getLastName());
            append(lastNameField);
        }
        if(titleField != null && data.getTitle() != null) {
            titleField.setText(data.getTitle());
            append(titleField);
        }
        if(salutationField != null && data.getSalutation() != null) {
            salutationField.setText(data.getSalutation());
            append(salutationField);
        }
        if(dateOfBirthField != null && data.getDateOfBirth() != null) {
            dateOfBirthField.setDate(data.getDateOfBirth());
            append(dateOfBirthField);
        }
        if(updatedAtField != null && data.getUpdatedAt() != null) {
            updatedAtField.setDateTime(data.getUpdatedAt());
            append(updatedAtField);
        }
        if(createdAtField != null && data.getCreatedAt() != null) {
            createdAtField.setDateTime(data.getCreatedAt());
            append(createdAtField);
        }
        
        // Fixed order: next icon, then the contact methods and customer links if created, then the
        // previous icon. With pageCount 1 or less, the disabled icons take the place of the active
        // ones.
        if(pageCount > 1) {
            append(nextLink);
        } else {
            append(nextDisabledLink);
        }
        if(contactMethodsLink != null) {
            append(contactMethodsLink);
        }
        if(customerLink != null) {
            append(customerLink);
        }
        if(pageCount > 1) {
            append(prevLink);
        } else {
            append(prevDisabledLink);
        }
    }
    
    /**
     * Treats the record as a one-page view: navigation is disabled and the title is unchanged.
     */
    public void accept(Object data) {
        populate((ContactRecord)data, 1);
    }
    
    /**
     * For example, pageIndex 0 and pageCount 4 on base title T gives "T (1/4)". The record is then
     * rendered with active navigation, because 4 is greater than 1.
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
        populate((ContactRecord)data, pageCount);
    }
}
