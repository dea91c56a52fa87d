package app.crm;

import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

/**
 * Editor for one task; fields exist only for active keys, so any may be null.
 */
public final class TaskForm extends TextForm implements ItemStateListener, Consumer {

    /**
     * Static, yet every constructor reassigns it to the ResourceProperties instance.
     */
    private static ResourceProperties messages = null;

    private TaskRecord task = null;

    /**
     * Each field is null when its key is inactive; identity checks against a null field never
     * match.
     */
    private LocalizedTextField subjectField = null;
    private LocalizedTextField descriptionField = null;
    private LocalizedDateField dueAtField = null;
    private ClassChoice priorityChoice = null;
    private LocalizedDateField remindAtField = null;
    private YesNoChoice alertChoice = null;
    private ClassChoice statusChoice = null;

    public TaskForm() {
        super("TASK");
        messages = ResourceProperties.getInstance();
        // MIDP calls itemStateChanged only for user edits, so the setters in accept write nothing
        // back to the task.
        this.setItemStateListener(this);
        String buf;

        // Field order follows these checks: subject, description, due date, priority, reminder,
        // alert, status.
        if (messages.isActive(buf = "TASK$SUBJECT")) {
            append(subjectField =
                new LocalizedTextField(buf, 50, TextField.ANY));
        }
        if (messages.isActive(buf = "TASK$DESCRIPTION")) {
            append(descriptionField =
                new LocalizedTextField(buf, 200, TextField.ANY));
        }
        if (messages.isActive(buf = "TASK$DUE_AT")) {
            append(dueAtField =
                new LocalizedDateField(buf, DateField.DATE_TIME));
        }
        if (messages.isActive(buf = "TASK$PRIORITY")) {
            // The class is loaded once and cached in the static field for later forms.
            append(priorityChoice =
                new ClassChoice(buf, priorityClass == null
                                     ? (priorityClass = loadClass("app.crm.PriorityType"))
                                     : priorityClass));
        }
        if (messages.isActive(buf = "TASK$REMIND_AT")) {
            append(remindAtField =
                new LocalizedDateField(buf, DateField.DATE_TIME));
        }
        if (messages.isActive(buf = "TASK$ALERT")) {
            append(alertChoice = new YesNoChoice(buf));
        }
        if (messages.isActive(buf = "TASK$STATUS")) {
            append(statusChoice =
                new ClassChoice(buf, statusClass == null
                                     ? (statusClass = loadClass("app.crm.TaskStatusType"))
                                     : statusClass));
        }
    }

    /**
     * Writes each edit straight to the bound task; accept must run first, or task is null and
     * this throws.
     */
    public final void itemStateChanged(Item item) {
        if (item == subjectField) {
            task.setSubject(subjectField.getString());
            return;
        }
        if (item == descriptionField) {
            task.setDescription(descriptionField.getString());
            return;
        }
        if (item == dueAtField) {
            task.setDueAt(dueAtField.getDate());
            return;
        }
        if (item == priorityChoice) {
            // The cast requires the choice built from PriorityType to return PriorityType
            // instances.
            task.setPriority((PriorityType) priorityChoice.getSelectedClass());
            return;
        }
        if (item == remindAtField) {
            task.setRemindAt(remindAtField.getDate());
            return;
        }
        if (item == alertChoice) {
            task.setAlert(alertChoice.isYes());
            return;
        }
        if (item == statusChoice) {
            task.setStatus((TaskStatusType) statusChoice.getSelectedClass());
            // Completing the task clears its reminder and alert, so the fields show that.
            if (remindAtField != null)
                remindAtField.setDate(task.getRemindAt());
            if (alertChoice != null)
                alertChoice.setYes(task.isAlert());
            return;
        }
    }

    /**
     * A null argument is ignored and the earlier binding is left intact.
     */
    public final void accept(Object taskRecord) {
        // An argument that is not a TaskRecord throws ClassCastException here.
        TaskRecord task;
        if ((task = (TaskRecord) taskRecord) == null)
            return;
        this.task = task;
        // setString throws IllegalArgumentException if the subject is longer than 50 characters or
        // the description longer than 200.
        if (subjectField != null)
            subjectField.setString(task.getSubject());
        if (descriptionField != null)
            descriptionField.setString(task.getDescription());
        if (dueAtField != null)
            dueAtField.setDate(task.getDueAt());
        if (priorityChoice != null)
            priorityChoice.setSelectedClass(task.getPriority());
        if (remindAtField != null)
            remindAtField.setDate(task.getRemindAt());
        if (alertChoice != null)
            alertChoice.setYes(task.isAlert());
        if (statusChoice != null)
            statusChoice.setSelectedClass(task.getStatus());
    }

    /**
     * Shared by all TaskForm instances and null until a form with the matching key is first built.
     */
    private static Class priorityClass;
    private static Class statusClass;
    /**
     * Class.forName runs the static initialiser that registers the items a ClassChoice lists.
     */
    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // The checked exception becomes an Error so the constructor need not declare it; a
            // missing class stops the form from being built.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
