package app.crm;

import java.util.Date;

import javax.microedition.pim.PIMException;

import sjs.me.mycrm.domain.task.Task;

import alravex.sql.SQLException;

/**
 * The TaskRecord adds save and delete functionality 
 */
public final class TaskRecord extends TaskWrapper {

    public TaskRecord() {
        super();
    }

    /**
     * @param task
     *            The domain layer object holding data for the Task entity
     */
    public TaskRecord(Task task) {
        super(task);
    }

    public final void delete() throws SQLException {
        // The PIM entry is synced before the database write, so a PIM failure, rethrown as
        // SQLException, stops the delete from reaching the store.
        if(PimSupport.isSupported() && pimAccess){
            try{
                // The DML type is set before syncing so the PIM sync can tell this is a delete;
                // super.delete sets it again before saving.
                this.task.setDMLType(DmlType.DELETE);
                PimEvents.getInstance().syncEvent(this);
            }catch(PIMException e){
                throw new SQLException(e.toString());
            }
        }
        super.delete();
    }
    public final void save() throws SQLException {
        if(PimSupport.isSupported() && pimAccess){
            try{
                // A PIM sync failure is rethrown as SQLException and the task is not saved.
                PimEvents.getInstance().syncEvent(this);

            }catch(PIMException e){
                throw new SQLException(e.toString());
            }
        }
        super.save();
    }

    /**
     * Once the phone has refused calendar access, save and delete skip the PIM sync.
     */
    public final void setPimAccess(boolean pimAccess) {
        this.pimAccess = pimAccess;
    }

    private boolean pimAccess = true;

    /**
     * @param status
     *            Mutates the task status
     */
    public final void setStatus(TaskStatusType status) {
        super.setStatus(status);
        if (status == TaskStatusType.COMPLETED) {
            // set completed at to the current time:
            setCompletedAt(new Date(System.currentTimeMillis()));
            // clear the remind at date and turn off alerting:
            setRemindAt(null);
            setAlert(false);
        } else {
            setCompletedAt(null);
        }
    }
}
