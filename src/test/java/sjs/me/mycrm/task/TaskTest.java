package sjs.me.mycrm.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import sjs.me.mycrm.MidletTestCase;

/**
 * The task jobs as a user does them: a customer's tasks (add, view, page, edit to completed,
 * delete) and the search of tasks by status from home.
 */
public class TaskTest extends MidletTestCase {

    static final String CRM = "sjs.me.mycrm.ui.lcd.MyCustomerRelationshipManager";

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
        date(editor, "Due", new Date(System.currentTimeMillis() + DAY));
        rejected("Subject is required.");
        type(editor, "Subject", "Call back");
        choose(editor, "Alert", "Yes");
        rejected("Reminder is required.");
        date(editor, "Reminder", new Date(System.currentTimeMillis() + DAY / 2));
        fire("Save");
        waitForChange(editor);
        addTask("Send offer", 2, "High", "In progress");
        addTask("Visit", 3, "Low", "Deferred");
        assertEquals(3, tasks.size());

        select(1);
        Form viewer = form("Task (2/3)");
        assertEquals("High", text(viewer, "Priority"));
        link("Next");
        waitForTitle("Task (3/3)");
        link("Previous");
        waitForTitle("Task (2/3)");
        link("Previous");
        waitForTitle("Task (1/3)");
        assertEquals("Yes", text(viewer, "Alert"));
        assertNotNull(text(viewer, "Reminder"));

        // completing stamps the completion time and clears the reminder
        fire("Edit");
        editor = (Form) waitForChange(viewer);
        choose(editor, "Status", "Completed");
        assertNull(dateField(editor, "Reminder").getDate());
        fire("Save");
        waitForChange(editor);
        assertEquals("Completed", text(viewer, "Status"));
        assertEquals("No", text(viewer, "Alert"));
        assertFalse(has(viewer, "Reminder"));
        assertNotNull(text(viewer, "Completed"));

        fire("Back");
        waitFor(List.class);
        fire("Delete");
        List checks = (List) waitForChange(tasks);
        checks.setSelectedFlags(new boolean[] {false, false, true});
        fire("Delete");
        assertEquals("Delete the selected tasks?", waitFor(Alert.class).getString());
        fire("Yes");
        waitForTitle("Tasks");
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

        startMidlet(CRM);
        waitForTitle("MyCRM");
        select(3);
        assertEquals(1, searchTasks("Pending").size());
        fire("Back");
        assertEquals(1, searchTasks("In progress").size());
        fire("Back");
        assertEquals(0, searchTasks("Deferred").size());
        fire("Back");
        List found = searchTasks("Completed");
        assertEquals(1, found.size());
        select(0);
        Form viewer = form("Task");
        assertEquals("Send offer", text(viewer, "Subject"));
        link("Customer");
        assertEquals("Acme", text(form("Customer"), "Name"));
    }

    @Test
    public void aTaskRefusedByTheCalendarIsKeptWhenSavedAgain() throws Exception {
        System.setProperty("microedition.pim.version", "1.0");
        System.setProperty("pim.denied", "true");
        try {
            startMidlet(CRM);
            newCustomer("Acme");
            openCustomer("Acme");
            link("Tasks");
            waitForTitle("Tasks");
            fire("New task");
            Form editor = form("Task");
            type(editor, "Subject", "Call back");
            date(editor, "Due", new Date(System.currentTimeMillis() + DAY));
            choose(editor, "Alert", "Yes");
            date(editor, "Reminder", new Date(System.currentTimeMillis() + DAY / 2));
            fire("Save");
            assertEquals("The phone does not allow access to its calendar. Save again to keep the task"
                + " without the calendar.", waitFor(Alert.class).getString());
            display().setCurrent(editor);
            waitForTitle("Task");
            fire("Save");
            waitForChange(editor);

            startMidlet(CRM);
            openCustomer("Acme");
            link("Tasks");
            assertEquals(1, ((List) waitForTitle("Tasks")).size());
        } finally {
            System.clearProperty("microedition.pim.version");
            System.clearProperty("pim.denied");
        }
    }

    // --- as a user

    /** Home, New customer: a customer with this name and nothing else. */
    private void newCustomer(String name) throws Exception {
        waitForTitle("MyCRM");
        select(1);
        type(form("Customer"), "Name", name);
        fire("Next");
        form("Contact");
        fire("Next");
        form("Contact method");
        fire("Save");
        waitForTitle("MyCRM");
    }

    /** Home, Customers: finds the customer by name and opens it. */
    private void openCustomer(String name) throws Exception {
        waitForTitle("MyCRM");
        select(0);
        type(form("Search"), "Customers", name);
        fire("Search");
        waitForTitle("Customers");
        select(0);
        form("Customer");
    }

    /** On a task list: New task, due in some days, with this priority and status. */
    private void addTask(String subject, int days, String priority, String status) throws Exception {
        Displayable list = current();
        fire("New task");
        Form editor = form("Task");
        type(editor, "Subject", subject);
        date(editor, "Due", new Date(System.currentTimeMillis() + days * DAY));
        choose(editor, "Priority", priority);
        choose(editor, "Status", status);
        fire("Save");
        assertEquals(list, waitForChange(editor));
    }

    /** On the task search: the tasks of this status. */
    private List searchTasks(String status) throws Exception {
        choose(form("Search"), "Status", status);
        fire("Search");
        return (List) waitForTitle("Tasks");
    }

    /** Saves the current form, sees the warning and goes back to the form. */
    private void rejected(String message) throws Exception {
        Displayable form = current();
        fire("Save");
        assertEquals(message, waitFor(Alert.class).getString());
        display().setCurrent(form);
        waitForTitle(form.getTitle());
    }

    private Form form(String title) throws Exception {
        return (Form) waitForTitle(title);
    }

    private static boolean has(Form form, String label) {
        for (int i = 0; i < form.size(); i++) {
            if (label.equals(form.get(i).getLabel())) {
                return true;
            }
        }
        return false;
    }

    private static Item item(Form form, String label) {
        for (int i = 0; i < form.size(); i++) {
            if (label.equals(form.get(i).getLabel())) {
                return form.get(i);
            }
        }
        throw new AssertionError("no item \"" + label + "\" on \"" + form.getTitle() + "\"");
    }

    /** Enters text in a field, which tells the form's listener as the phone does. */
    private static void type(Form form, String label, String text) {
        TextField field = (TextField) item(form, label);
        field.setString(text);
        field.notifyStateChanged();
    }

    private static void date(Form form, String label, Date date) throws Exception {
        DateField field = dateField(form, label);
        field.setDate(date);
        field.notifyStateChanged();
    }

    /** MicroEmulator keeps a date field's label to itself: getLabel() gives null. */
    private static DateField dateField(Form form, String label) throws Exception {
        Field own = DateField.class.getDeclaredField("label");
        own.setAccessible(true);
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof DateField && label.equals(own.get(form.get(i)))) {
                return (DateField) form.get(i);
            }
        }
        throw new AssertionError("no date \"" + label + "\" on \"" + form.getTitle() + "\"");
    }

    private static void choose(Form form, String label, String entry) {
        ChoiceGroup choice = (ChoiceGroup) item(form, label);
        for (int i = 0; i < choice.size(); i++) {
            if (entry.equals(choice.getString(i))) {
                choice.setSelectedIndex(i, true);
                choice.notifyStateChanged();
                return;
            }
        }
        throw new AssertionError("no entry \"" + entry + "\" in " + label);
    }

    private static String text(Form form, String label) {
        return ((StringItem) item(form, label)).getText();
    }

    /** Activates the image link whose command has this label, as the select key on it does. */
    private void link(String label) throws Exception {
        Form form = (Form) current();
        Field command = Item.class.getDeclaredField("defaultCommand");
        Field listener = Item.class.getDeclaredField("commandListener");
        command.setAccessible(true);
        listener.setAccessible(true);
        for (int i = 0; i < form.size(); i++) {
            Command c = (Command) command.get(form.get(i));
            if (c != null && label.equals(c.getLabel())) {
                ((ItemCommandListener) listener.get(form.get(i))).commandAction(c, form.get(i));
                return;
            }
        }
        throw new AssertionError("no link \"" + label + "\" on \"" + form.getTitle() + "\"");
    }
}
