/*
 * Supplies the task-specific pieces that DomainController asks for: the delete confirmation key,
 * the screens and forms for browsing, picking, editing and viewing tasks, the "new task" command,
 * and fresh task records from the task DAO. Both constructors pass the services from AppConfig to
 * the base class, one with an initially selected item and one without.
 */
package app.crm;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;

/** Implementação abstrata do controlador das tarefas.
 *
 */
public abstract class AbstractTaskController extends DomainController {

    /** Construtor de AbstractTaskController.
     */
    public AbstractTaskController(Entity selectedItem, Vector items) {
        super(AppConfig.getServices(),
                selectedItem, items);
    }


    /** Construtor de AbstractTaskController.
     */
    public AbstractTaskController(Vector items) {
        super(AppConfig.getServices(),
                items);
    }


    public final String getDeleteConfirmKey() {
        return "DELETE_TASK";
    }


    public final void showCustomer() {
        // Assumes the selected item is a TaskRecord. Any Throwable from building or pushing the
        // customer controller goes to the controller's error handler and is not rethrown.
        TaskWrapper item = (TaskRecord) selectedItem;
        try {
            controller.push(new CustomerController(item.getCustomer()));

        }
        catch (Throwable e) {
            controller.handleError(e);
        }

    }


    public final Entity createNewItem() {
        return new TaskRecord(
                DomainController.daoFactory.getTaskDao().newTask());
    }

    /**
     * Selection uses a multiple-choice list so several tasks can be marked at once, while
     * createListScreen gives an implicit list for plain browsing.
     */
    public final LocalizedList createSelectionList() {
        return new TaskListView(Choice.MULTIPLE);
    }

    public final TextForm createItemForm() {
        return new TaskForm();
    }

    public final LocalizedCommand createNewCommand() {
        return new LocalizedCommand("NEW_TASK", Command.SCREEN, 2);
    }

    public final LocalizedList createListScreen() {
        return new TaskListView(Choice.IMPLICIT);
    }

    public final TextForm createDetailForm() {
        return new TaskDetailForm(this);
    }

}
