package app.crm;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

/**
 * Read-only view of one task with previous/next navigation and an optional customer button.
 */
public final class TaskDetailForm extends TextForm
    implements ItemCommandListener, Callback {

    /**
     * Static, yet every constructor reassigns it to the ResourceProperties instance.
     */
    private static ResourceProperties messages = null;

    private String title = null;
    private AbstractTaskController controller = null;
    private Commands commands = null;
    private ImageItemField
        nextButton = null,
        prevButton = null,
        nextDisabledButton = null,
        prevDisabledButton = null;
    private LabeledStringItem
        subjectItem = null,
        descriptionItem = null,
        dueAtItem = null,
        priorityItem = null,
        remindAtItem = null,
        alertItem = null,
        statusItem = null,
        completedAtItem = null,
        updatedAtItem = null,
        createdAtItem = null;
    private ImageItemField customerButton = null;
    private LocalizedCommand customerCommand = null;

    /**
     * The controller must supply getEnabledFlags with at least three entries, since index 2 is
     * read below.
     */
    public TaskDetailForm(AbstractTaskController controller) {
        super("TASK");
        this.controller = controller;
        messages = ResourceProperties.getInstance();
        // The base title is kept so showPage can add the position without repeating the suffix.
        title = getTitle();
        commands = Commands.getInstance();

        String buf;
        // An item is built only for an active key; showTask skips null items, so inactive fields
        // never show.
        if (messages.isActive(buf = "TASK$SUBJECT")) {
            subjectItem = new LabeledStringItem(buf);
        }
        if (messages.isActive(buf = "TASK$DESCRIPTION")) {
            descriptionItem = new LabeledStringItem(buf);
        }
        if (messages.isActive(buf = "TASK$DUE_AT")) {
            dueAtItem = new LabeledStringItem(buf);
        }
        if (messages.isActive(buf = "TASK$PRIORITY")) {
            priorityItem = new LabeledStringItem(buf);
        }
        if (messages.isActive(buf = "TASK$REMIND_AT")) {
            remindAtItem = new LabeledStringItem(buf);
        }
        if (messages.isActive(buf = "TASK$ALERT")) {
            alertItem = new LabeledStringItem(buf);
        }
        if (messages.isActive(buf = "TASK$STATUS")) {
            statusItem = new LabeledStringItem(buf);
        }
        if (messages.isActive(buf = "TASK$COMPLETED_AT")) {
            completedAtItem = new LabeledStringItem(buf);
        }
        if (messages.isActive(buf = "TASK$UPDATED_AT")) {
            updatedAtItem = new LabeledStringItem(buf);
        }
        if (messages.isActive(buf = "TASK$CREATED_AT")) {
            createdAtItem = new LabeledStringItem(buf);
        }

        IconCache icons = IconCache.getInstance();
        // The buttons are built once and appended again on each showTask, after deleteAll has
        // taken them off the form. LAYOUT_NEWLINE_BEFORE starts the button row on a new line.
        nextButton = new ImageItemField(icons.getIcon("NAV$NEXT"),
                ImageItem.LAYOUT_NEWLINE_BEFORE);
        nextButton.setDefaultCommand(commands.getNext());
        nextButton.setItemCommandListener(this);
        // Disabled buttons get no command or listener, so selecting one does nothing.
        nextDisabledButton = new ImageItemField(
                icons.getIcon("NAV$NEXT$DIS"),
                ImageItem.LAYOUT_NEWLINE_BEFORE);
        prevButton = new ImageItemField(icons.getIcon("NAV$PREV"),
                ImageItem.LAYOUT_DEFAULT);
        prevButton.setDefaultCommand(commands.getPrevious());
        prevButton.setItemCommandListener(this);
        prevDisabledButton = new ImageItemField(
                icons.getIcon("NAV$PREV$DIS"),
                ImageItem.LAYOUT_DEFAULT);
        // The customer button exists only when enabled flag 2 is set and the CUSTOMER key is
        // active.
        if (controller.getEnabledFlags()[2]) {
            if (messages.isActive(buf = "CUSTOMER")) {
                customerButton = new ImageItemField(icons.getIcon(buf),
                        ImageItem.LAYOUT_DEFAULT);
                // commandAction matches this exact instance, so it has to stay in the field.
                customerButton.setDefaultCommand(customerCommand =
                    new LocalizedCommand(buf, Command.SCREEN, 1));
                customerButton.setItemCommandListener(this);
            }
        }
    }

    /**
     * Errors from navigation go to the global error handler instead of propagating.
     */
    public final void commandAction(Command cmd, Item item) {
        try {
            // Commands are matched by identity, so getNext and getPrevious must return the same
            // objects the buttons were given.
            if (cmd == commands.getNext()) {
                controller.next();
            }
            else if (cmd == commands.getPrevious()) {
                controller.previous();
            }
            else if (cmd == customerCommand) {
                controller.showCustomer();
            }
        } catch (Throwable e) {
            // Throwable also catches Errors such as OutOfMemoryError.
            AppConfig.getServices().handleError(e);
        }
    }

    /**
     * Rebuilds the form from scratch; a field is shown only when its key is active and the task
     * has a value.
     */
    private void showTask(TaskRecord record, int viewCount) {
        // The form is cleared before the null check, so a null record leaves an empty form with no
        // navigation buttons.
        deleteAll();
        if (record == null) {
            return;
        }
        if (subjectItem != null
                && record.getSubject() != null) {
            subjectItem.setText(record.getSubject());
            this.append(subjectItem);
        }
        if (descriptionItem != null
                && record.getDescription() != null) {
            descriptionItem.setText(record.getDescription());
            this.append(descriptionItem);
        }
        if (dueAtItem != null
                && record.getDueAt() != null) {
            dueAtItem.setDateTime(record.getDueAt());
            this.append(dueAtItem);
        }
        // Priority, alert and status are appended whenever their key is active, without checking
        // for a value.
        if (priorityItem != null) {
            priorityItem.setItem(record.getPriority());
            this.append(priorityItem);
        }
        if (remindAtItem != null
                && record.getRemindAt() != null) {
            remindAtItem.setDateTime(record.getRemindAt());
            this.append(remindAtItem);
        }
        if (alertItem != null) {
            alertItem.setFlag(record.isAlert());
            this.append(alertItem);
        }
        if (statusItem != null) {
            statusItem.setItem(record.getStatus());
            this.append(statusItem);
        }
        if (completedAtItem != null
                && record.getCompletedAt() != null) {
            completedAtItem.setDateTime(record.getCompletedAt());
            this.append(completedAtItem);
        }
        if (updatedAtItem != null
                && record.getUpdatedAt() != null) {
            updatedAtItem.setDateTime(record.getUpdatedAt());
            this.append(updatedAtItem);
        }
        if (createdAtItem != null
                && record.getCreatedAt() != null) {
            createdAtItem.setDateTime(record.getCreatedAt());
            this.append(createdAtItem);
        }

        // Navigation is enabled only when more than one task exists; with one, the disabled
        // icons keep the layout.
        if (viewCount > 1) {
            append(nextButton);
        } else {
            append(nextDisabledButton);
        }
        // The customer button is placed between next and previous.
        if (customerButton != null) {
            append(customerButton);
        }
        if (viewCount > 1) {
            append(prevButton);
        } else {
            append(prevDisabledButton);
        }
    }

    /**
     * The title is not reset here, so it keeps any position set by an earlier showPage.
     */
    public final void accept(Object task) {
        // A single task is shown with navigation disabled and the title unchanged.
        showTask((TaskRecord) task, 1);
    }

    /**
     * The index is zero-based; index 0 of 3 gives a title such as "TASK (1/3)".
     */
    public final void showPage(Object record, int index, int total) {
        setTitle(new StringBuffer().append(title)
                .append(" (")
                .append(index + 1)
                .append("/")
                .append(total)
                .append(")")
                .toString());

        // total becomes the view count, so a total of 1 shows the disabled navigation icons.
        showTask((TaskRecord) record, total);
    }

}
