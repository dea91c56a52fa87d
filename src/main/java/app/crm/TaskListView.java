package app.crm;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Choice;

/**
 * One line per task built from due date and subject, each included only if its key is active.
 */
public final class TaskListView extends LocalizedList implements Consumer {

    private static ResourceProperties messages = ResourceProperties.getInstance();
    private boolean showDueAt;
    private boolean showSubject;

    public TaskListView(int choiceType) {
        super("TASKS", choiceType);
        // Long lines wrap instead of being cut off.
        this.setFitPolicy(Choice.TEXT_WRAP_ON);
        this.showDueAt =
            messages.isActive("TASK$DUE_AT");
        this.showSubject =
            messages.isActive("TASK$SUBJECT");
    }

    /**
     * Clears existing entries and rebuilds from a Vector of TaskRecord.
     */
    public final void accept(Object tasks) {
        Vector records = (Vector) tasks;
        deleteAll();
        Enumeration elements = records.elements();
        StringBuffer line = null;
        TaskRecord record = null;
        while (elements.hasMoreElements()) {
            record = (TaskRecord) elements.nextElement();
            line = new StringBuffer();
            // Due date and subject are both mandatory, so neither part is null once saved.
            if (showDueAt) {
                // The space goes in only between parts, so a hidden due date leaves no leading
                // space; with both keys inactive every entry is empty.
                if (line.length() > 0)
                    line.append(" ");
                line.append(UiFormat.formatDate(record.getDueAt()));
            }
            if (showSubject) {
                if (line.length() > 0)
                    line.append(" ");
                line.append(record.getSubject());
            }
            // Entries are appended in Vector order, so a list index matches the Vector index.
            append(line.toString(), null);
        }
    }
}
