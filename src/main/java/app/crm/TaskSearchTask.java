/*
 * Runs a task search by status and opens the result in a new PimTaskController pushed on the
 * search controller's view. Any failure goes to the owner's error handler.
 */
package app.crm;

import java.util.Vector;

import sjs.me.mycrm.ui.controller.TaskSearchController;

public final class TaskSearchTask implements Runnable {

    private final short status;
    private final TaskSearchController controller;

    public TaskSearchTask(TaskSearchController controller, short status) {
        this.controller = controller;
        this.status = status;
    }

    public final void run() {
        try {
            // The DAO rows found for the status are converted into task items before a controller
            // is built from them.
            Vector items =  HttpRequest.toTaskItems(TaskSearchController
                    .getRepository(controller)
                    .getTaskDao()
                    .findByStatus(status));

            PimTaskController taskController = new PimTaskController( items);
            // All three flags are enabled, turning on every optional action the task controller
            // offers.
            taskController.setEnabledFlags(new boolean[] { true, true, true});
            TaskSearchController.getView(controller).push(taskController);

        } catch (Throwable e) {
            // Catching Throwable keeps the exception from escaping run on this thread; it is
            // reported through the owner instead.
            TaskSearchController.getOwner(controller).handleError(e);
        }
    }


}
