package app.crm;

import java.util.Vector;

import alravex.sql.SQLException;

/**
 * Task controller whose delete and save turn a refused PIM access into a stored alert instead of
 * an exception.
 */
public final class PimTaskController extends AbstractTaskController {

    /** Construtor de PimTaskController.
     */
    public PimTaskController(Entity selectedItem, Vector items) {
        super(selectedItem, items);
    }


    public PimTaskController(Vector items) {
        super(items);
    }


    /**
     * A SecurityException is not rethrown: the task is marked as lacking PIM access and an alert
     * is prepared instead, so the caller sees a normal return and the task stays; deleting it
     * again goes on without the calendar.
     */
    public final void removeItem(Entity item) throws SQLException {
        try {
            super.removeItem(item);
        }
        catch (SecurityException e) {
            // The item must be a TaskRecord, or the cast in markNoPimAccess throws.
            markNoPimAccess(item);
        }
    }


    /**
     * Shared by removeItem and saveItem; assumes the task is a TaskRecord, otherwise the cast
     * throws ClassCastException.
     */
    private void markNoPimAccess(Entity task) {
        ((TaskRecord) task).setPimAccess(false);
        // controller and alert are inherited from AbstractTaskController.
        AlertDialog alert = controller.getErrorAlert();
        alert.setMessageText("NO_PIM_ACCESS_MSG");
        // The alert is only stored on this action, not shown here.
        this.alert = alert;
    }


    /**
     * Same handling as removeItem: a SecurityException becomes the no-access alert rather than an
     * exception.
     */
    public final void saveItem(Entity item) throws SQLException {
        try {
            super.saveItem(item);
        }
        catch (SecurityException e) {
            // The item saved is the customer when the list belongs to one; the task is the one
            // selected.
            markNoPimAccess(selectedItem);
        }
    }

}
