package app.crm;

import java.util.Vector;

import sjs.me.mycrm.ui.controller.TaskSearchController;

public final class TaskSearchTask implements Runnable {

    private final short taskId;
    private final TaskSearchController controller;

    public TaskSearchTask(TaskSearchController controller, short taskId) {
        this.controller = controller;
        this.taskId = taskId;
    }

    /**
     * Runs off the UI thread; any Throwable goes to the owner's error handler and no result is
     * delivered.
     */
    public final void run() {
        try {
            Vector items =  HttpRequest.toTaskItems(controller
                    .getRepository()
                    .getTaskDao()
                    .findTasks(taskId));

            PimTaskAction taskAction = new PimTaskAction( items);
            // Three flags; the detail forms read index 2 to decide whether the customer button is
            // shown.
            taskAction.setEnabledFlags(new boolean[] { true, true, true});
            controller.getView().handleResult(taskAction);

        } catch (Throwable e) {
            controller.getOwner().handleError(e);
        }
    }


}
