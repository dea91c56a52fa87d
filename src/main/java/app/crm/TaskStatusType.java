/*
 * Defines the task status registry entries, PENDING 10 through DEFERRED 40, each registered on
 * construction, with COMPLETED also kept as a constant.
 */
package app.crm;

public class TaskStatusType extends RegistryItem {

    public static final TaskStatusType COMPLETED;

    static {
        new TaskStatusType("PENDING", (short) 10);
        new TaskStatusType("PROGRESSING", (short) 20);
        COMPLETED = new TaskStatusType("COMPLETED", (short) 30);
        new TaskStatusType("DEFERRED", (short) 40);
    }

    private TaskStatusType(String name, short value) {

        super(name, value);

        register(this);
    }

    public final String getCategory() {
        return "TASK_STATUS_TYPE";
    }
}
