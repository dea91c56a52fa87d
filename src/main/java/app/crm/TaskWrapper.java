/*
 * Exposes a Task domain object through typed accessors and saves it through the task DAO from the
 * shared daos. Priority and status are stored in the task as IDs and turned into PriorityType and
 * TaskStatusType registry items. A missing or unknown ID is replaced by a default item found by
 * name, and that default is written back into the task. getCustomer loads the linked customer once
 * and caches it. delete and save are overridable, so a subclass such as TaskRecord can add its own
 * steps.
 */
package app.crm;

import java.util.Date;

import sjs.me.mycrm.domain.task.Task;

import alravex.sql.SQLException;

/**
 * Wrapper class for a Task
 */
public abstract class TaskWrapper extends Entity {

    Task task = null;

    /**
     * Cache for getCustomer; it stays null while the task has no customer ID.
     */
    private CustomerRecord customer;

    /**
     * Registry classes are loaded by name on first use and kept in these static fields.
     */
    private static Class priorityClass;

    private static Class statusClass;

    protected TaskWrapper() {
        super();
        task = daos.getTaskDao().newTask();
    }

    protected TaskWrapper(Task task) {
        super();
        this.task = task;
    }

    /**
     * Returns the wrapped object itself, so changes made through it bypass these accessors.
     */
    public final Task getTask() {
        return task;
    }

    //Task description
    public final String getDescription() {
        return this.task.getDescription();
    }

    public final void setDescription(String v) {
        this.task.setDescription(v);
    }

    //Date Task is due
    public final Date getDueAt() {
        return this.task.getDueAt();
    }

    public final void setDueAt(Date v) {
        this.task.setDueAt(v);
    }

    //Priority for task
    public final PriorityType getPriority() {
        PriorityType priority = 
            (PriorityType) RegistryItem.findById((priorityClass == 
                                                  null ? priorityClass =
                               loadClass("app.crm.PriorityType") :
                               priorityClass), task.getPriority());
        // An unknown or unset priority ID falls back to the item named PRIORITY_TYPE, whose ID is
        // stored in the task, so reading the priority can change the task.
        if (priority == null) {
            priority = (PriorityType) RegistryItem.findByName((priorityClass == 
                                                               null ?
                                       priorityClass =
                        loadClass("app.crm.PriorityType") :
                        priorityClass), "PRIORITY_TYPE");
            setPriority(priority);
        }
        return priority;
    }

    public final void setPriority(PriorityType v) {
        // v must not be null; only its ID is stored.
        this.task.setPriority(v.getId());
    }

    //Date we are to remind the user of the task
    public final Date getRemindAt() {
        return this.task.getRemindAt();
    }

    public final void setRemindAt(Date v) {
        this.task.setRemindAt(v);
    }

    //Should an alert be displayed
    public final boolean isAlert() {
        return this.task.getAlert();
    }

    public final void setAlert(boolean v) {
        this.task.setAlert(v);
    }

    //Status of task
    public final TaskStatusType getStatus() {
        TaskStatusType status = 
            (TaskStatusType) RegistryItem.findById((statusClass == 
                                                    null ? statusClass =
                                loadClass("app.crm.TaskStatusType") :
                                statusClass), task.getStatus());
        if (status == null) {
            status = (TaskStatusType) RegistryItem.findByName((statusClass == 
                                                               null ?
                                       statusClass =
                        loadClass("app.crm.TaskStatusType") :
                        statusClass), "TASK_STATUS_TYPE");
            // setStatus can be overridden. In TaskRecord, a COMPLETED default would also set the
            // completion time and clear the reminder and the alert.
            setStatus(status);
        }
        return status;
    }

    public void setStatus(TaskStatusType v) {
        this.task.setStatus(v.getId());
    }

    //Task subject
    public final String getSubject() {
        return this.task.getSubject();
    }

    public final void setSubject(String v) {
        this.task.setSubject(v);
    }

    //Date task was completed
    public final Date getCompletedAt() {
        return this.task.getCompletedAt();
    }

    public final void setCompletedAt(Date v) {
        this.task.setCompletedAt(v);
    }

    public final String getUid() {
        return this.task.getUid();
    }

    public final void setUid(String v) {
        this.task.setUid(v);
    }

    //Date entity created
    public final Date getCreatedAt() {
        return this.task.getCreatedAt();
    }

    //Date entity was last updated
    public final Date getUpdatedAt() {
        return this.task.getUpdatedAt();
    }

    public final CustomerRecord getCustomer()  throws SQLException {
        // Loaded once. A later change of the task's customer ID does not refresh the cached
        // record, and a null customer ID returns null.
        if (customer == null && task.getCustomerID() != null) {
            customer = 
                    new CustomerRecord(daos.getCustomerDao().findById(task.getCustomerID()));
        }
        return customer;
    }

    //mark to DELETE
    public void delete() throws SQLException {
        this.task.setDMLType(DmlType.DELETE);
        // this.save() runs any subclass override, so its extra steps also happen on delete.
        this.save();
    }

    public void save() throws SQLException {
        daos.getTaskDao().save(task);
    }

    /**
     * Due date is checked before subject, then the reminder of an alert; null means valid.
     */
    public final LocalizedString validate() {
        LocalizedString msg = null;
        if (this.task.getDueAt() == null) {
            msg = new LocalizedString("IS_MANDATORY",new StringArg[]{new StringArg("TASK$DUE_AT", 0)});
            return msg;
        }

        if (this.task.getSubject() == null) {
            msg = new LocalizedString("IS_MANDATORY",new StringArg[]{new StringArg("TASK$SUBJECT", 0)});
            return msg;
        }

        // A reminder date is required only when alerting is on; with the alert off, a null
        // reminder date passes.
        if (this.task.getAlert() && this.task.getRemindAt() == null) {
            msg = new LocalizedString("IS_MANDATORY",new StringArg[]{new StringArg("TASK$REMIND_AT", 0)});
            return msg;
        }
        return msg;
    }
    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing registry class surfaces as NoClassDefFoundError.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
