package sjs.me.mycrm.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import sjs.me.mycrm.MidletTestCase;

/**
 * The task jobs as a user does them: a customer's tasks (add, view, page, edit to completed,
 * delete) and the search of tasks by status from home, leading to their customer.
 */
public class TaskTest extends MidletTestCase {

    /**
     * One day in milliseconds, 86,400,000. The 24L keeps the product in long arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void customerTasksAreAddedViewedCompletedAndDeleted() throws Exception {
        startMidlet(CRM);
        newCustomer("Acme");
        openCustomer("Acme");
        link("Tasks");
        List tasks = (List) waitForTitle("Tasks");
        assertEquals(0, tasks.size());

        // the subject left empty, then an alert without its reminder
        fire("New task");
        Form editor = form("Task");
        // The due date is given first, so the subject is the only thing missing at the first save.
        date("Due", new Date(System.currentTimeMillis() + DAY));
        saveRejected("Subject is required.");
        type("Subject", "Call back");
        choose("Alert", "Yes");
        saveRejected("Reminder is required.");
        // The reminder is half a day ahead, before the task falls due a day ahead.
        date("Reminder", new Date(System.currentTimeMillis() + DAY / 2));
        fire("Save");
        waitForChange(editor);
        addTask("Send offer", 2, "High", "In progress");
        addTask("Visit", 3, "Low", "Deferred");
        // The task from the editor above plus the two added here make three rows.
        assertEquals(3, tasks.size());

        // Row 1 is the second of three, so its viewer is titled "Task (2/3)".
        select(1);
        Form viewer = form("Task (2/3)");
        assertEquals("High", text("Priority"));
        link("Next");
        waitForTitle("Task (3/3)");
        link("Previous");
        waitForTitle("Task (2/3)");
        link("Previous");
        waitForTitle("Task (1/3)");
        assertEquals("Yes", text("Alert"));
        assertNotNull(text("Reminder"));

        // completing stamps the completion time and clears the reminder
        fire("Edit");
        editor = (Form) waitForChange(viewer);
        choose("Status", "Completed");
        // Choosing Completed empties the reminder at once, before the save.
        assertNull(((DateField) item("Reminder")).getDate());
        fire("Save");
        assertEquals(viewer, waitForChange(editor));
        assertEquals("Completed", text("Status"));
        assertEquals("No", text("Alert"));
        assertNull(item("Reminder"));
        assertNotNull(text("Completed"));

        fire("Back");
        waitFor(List.class);
        // Row 2 is the third of three tasks, which leaves two.
        delete("Delete the selected tasks?", 2);
        waitForTitle("Tasks");
        // The row count is polled for up to 10 seconds instead of being read once after the title
        // shows.
        long end = System.currentTimeMillis() + 10000;
        while (tasks.size() != 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(2, tasks.size());

        // what was saved is what a new start finds
        startMidlet(CRM);
        openCustomer("Acme");
        link("Tasks");
        assertEquals(2, ((List) waitForTitle("Tasks")).size());
    }

    @Test
    public void tasksAreFoundByStatusAndLeadToTheirCustomer() throws Exception {
        startMidlet(CRM);
        newCustomer("Acme");
        openCustomer("Acme");
        link("Tasks");
        waitForTitle("Tasks");
        addTask("Call back", 1, "High", "Pending");
        addTask("Send offer", 2, "Medium", "Completed");
        addTask("Visit", 3, "Low", "In progress");

        // A new start, so the search reads the tasks as they were stored.
        startMidlet(CRM);
        waitForTitle("MyCRM");
        select(3);
        assertEquals(1, searchTasks("Pending").size());
        // Back leads to the search form that searchTasks expects next.
        fire("Back");
        assertEquals(1, searchTasks("In progress").size());
        fire("Back");
        assertEquals(0, searchTasks("Deferred").size());
        fire("Back");
        List found = searchTasks("Completed");
        // Only "Send offer" was added with the status Completed.
        assertEquals(1, found.size());
        select(0);
        form("Task");
        assertEquals("Send offer", text("Subject"));
        link("Customer");
        Form customer = form("Customer");
        assertEquals("Acme", text("Name"));
        // a new customer refused and cancelled there leaves Edit on the customer shown
        fire("New customer");
        Displayable editor = waitForChange(customer);
        saveRejected("Name is required.");
        fire("Cancel");
        assertEquals(customer, waitForChange(editor));
        fire("Edit");
        waitForChange(customer);
        assertEquals("Acme", ((TextField) item("Name")).getString());
    }

    @Test
    public void taskSavedWithItsOwnStatusChosenAgainIsNotWrittenAgain() throws Exception {
        startMidlet(CRM);
        newCustomer("Acme");
        openCustomer("Acme");
        link("Tasks");
        waitForTitle("Tasks");
        addTask("Visit", 3, "Low", "In progress");
        Object stored = storedTask();
        // Some time passes first, so a second write would change updatedAt and the equality below
        // would fail.
        Thread.sleep(10);

        select(0);
        Form viewer = form("Task");
        fire("Edit");
        Form editor = (Form) waitForChange(viewer);
        // This is the status the task already has.
        choose("Status", "In progress");
        fire("Save");
        assertEquals(viewer, waitForChange(editor));
        assertEquals(call(stored, "getUpdatedAt"), call(storedTask(), "getUpdatedAt"));
    }

    // --- as a user

    /** On a task list: New task, due in some days, with this priority and status. */
    private void addTask(String subject, int days, String priority, String status) throws Exception {
        // The list shown before the editor, which the save must return to.
        Displayable list = current();
        fire("New task");
        Form editor = form("Task");
        type("Subject", subject);
        // int days times long DAY gives a long: 3 days is 259,200,000 ms, with no int overflow.
        date("Due", new Date(System.currentTimeMillis() + days * DAY));
        choose("Priority", priority);
        choose("Status", status);
        fire("Save");
        assertEquals(list, waitForChange(editor));
    }

    /** Acme's first task as stored, for what the screens do not show. */
    private Object storedTask() throws Exception {
        Object acme = ((Vector) call(dao("getCustomerDao"), "findByName", "Acme")).elementAt(0);
        return ((Vector) call(dao("getTaskDao"), "findByCustomer", call(acme, "getCustomerID"))).elementAt(0);
    }

    /** On the task search: the tasks of this status. */
    private List searchTasks(String status) throws Exception {
        form("Search");
        choose("Status", status);
        fire("Search");
        return (List) waitForTitle("Tasks");
    }
}
