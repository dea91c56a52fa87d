package sjs.me.mycrm.pim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Test;

import sjs.me.mycrm.MidletTestCase;

/**
 * The phone book and calendar jobs, with the PIM stand-in of stubs/ on a store file of the test:
 * importing contacts as customers, and a task's reminder kept as a calendar event.
 */
public class PimTest extends MidletTestCase {

    static final String CRM = "sjs.me.mycrm.ui.lcd.MyCustomerRelationshipManager";

    private static final long DAY = 24L * 60 * 60 * 1000;

    @After
    public void phoneWithoutPim() {
        System.clearProperty("pim.store");
        System.clearProperty("pim.denied");
        System.clearProperty("microedition.pim.version");
    }

    @Test
    public void importsTheTickedContactsAsCustomers() throws Exception {
        phoneBook("[contact]\nFORMATTED_NAME = John Smith\nNAME = Smith;John\n"
            + "TEL;WORK = 020 7946 0000\nEMAIL = john@example.com\n"
            + "[contact]\nNAME = Doe;Jane\nTITLE = Buyer\nURL = jane.example\n"
            + "TEL;HOME = 0161 496 0000\nTEL;MOBILE = 07700 900001\n"
            + "ADDR;WORK = ;;1 High St;Leeds;;LS1 1AA;UK\nNOTE = Met at the fair\n"
            + "[contact]\nORG = Acme Ltd\nTEL = 0113 496 0000\n"
            + "[contact]\nNAME = ;Mum\nTEL;MOBILE = 07700 900002\n");
        startMidlet(CRM);
        waitForTitle("MyCRM");
        select(4);
        List contacts = (List) waitForTitle("Import from phone book");
        assertEquals("Acme Ltd", contacts.getString(0));
        assertEquals("Jane Doe", contacts.getString(1));
        assertEquals("John Smith", contacts.getString(2));
        assertEquals("Mum", contacts.getString(3));
        contacts.setSelectedFlags(new boolean[] {false, true, true, true});
        fire("Import");
        alert("The selected contacts were imported as customers.");

        Vector customers = (Vector) call(dao("getCustomerDao"), "findAll");
        Object jane = null;
        java.util.List names = new java.util.ArrayList();
        for (int i = 0; i < customers.size(); i++) {
            names.add(call(customers.elementAt(i), "getName"));
            jane = "Jane Doe".equals(names.get(i)) ? customers.elementAt(i) : jane;
        }
        assertEquals(3, names.size());
        assertTrue(names.toString(), names.contains("Mum") && names.contains("John Smith"));
        assertEquals("jane.example", call(jane, "getUrl"));
        Object id = call(jane, "getCustomerID");
        Object contact = ((Vector) call(dao("getContactDao"), "findByCustomer", id)).elementAt(0);
        assertEquals("Jane", call(contact, "getFirstName"));
        assertEquals("Doe", call(contact, "getLastName"));
        assertEquals("Buyer", call(contact, "getTitle"));
        assertEquals("C2", call(contact, "getUid"));
        Object contactId = call(contact, "getContactID");
        assertEquals(2, ((Vector) call(dao("getContactMethodDao"), "findByCustomer", contactId)).size());
        Vector addresses = (Vector) call(dao("getAddressDao"), "findByCustomer", id);
        assertEquals("Leeds", call(addresses.elementAt(0), "getTown"));
        Vector notes = (Vector) call(dao("getNoteDao"), "findByCustomerId", id);
        assertEquals("Met at the fair", call(notes.elementAt(0), "getContent"));
    }

    @Test
    public void aTaskWithAnAlertIsKeptInTheCalendarUntilCompleted() throws Exception {
        File calendar = phoneBook("");
        System.setProperty("microedition.pim.version", "1.0");
        startMidlet(CRM);
        customerTasks("Acme");
        Form editor = newTask("Call back");
        fire("Save");
        waitForChange(editor);
        String events = read(calendar);
        assertTrue(events, events.contains("SUMMARY = Call back\n"));
        assertTrue(events, events.contains("ALARM = 900\n"));
        assertTrue(events, events.contains("UID = E1\n"));

        // a description given later is added to the same event
        select(0);
        Form viewer = waitFor(Form.class);
        fire("Edit");
        editor = (Form) waitForChange(viewer);
        type(editor, "Description", "Bring the offer");
        fire("Save");
        waitForChange(editor);
        events = read(calendar);
        assertTrue(events, events.contains("NOTE = Bring the offer\n"));
        assertTrue(events, events.contains("UID = E1\n"));

        // completing the task removes its event
        fire("Edit");
        editor = (Form) waitForChange(viewer);
        choose(editor, "Status", "Completed");
        fire("Save");
        waitForChange(editor);
        assertFalse(read(calendar).contains("[event]"));
    }

    @Test
    public void aRefusedCalendarIsToldAndTheTaskSavedWithoutIt() throws Exception {
        File calendar = phoneBook("");
        System.setProperty("microedition.pim.version", "1.0");
        startMidlet(CRM);
        customerTasks("Acme");
        List tasks = (List) current();
        System.setProperty("pim.denied", "true");
        Form editor = newTask("Call back");
        fire("Save");
        alert("The phone does not allow access to its calendar. Save again to keep the task without the calendar.");
        display().setCurrent(editor);
        waitForTitle(editor.getTitle());
        fire("Save");
        assertEquals(tasks, waitForChange(editor));
        assertEquals(1, tasks.size());
        assertEquals("", read(calendar));
    }

    // --- as a user

    /** Home, New customer with this name, then the customer's task list. */
    private void customerTasks(String name) throws Exception {
        waitForTitle("MyCRM");
        select(1);
        type((Form) waitForTitle("Customer"), "Name", name);
        fire("Next");
        waitForTitle("Contact");
        fire("Next");
        waitForTitle("Contact method");
        fire("Save");
        waitForTitle("MyCRM");
        select(0);
        type((Form) waitForTitle("Search"), "Customers", name);
        fire("Search");
        waitForTitle("Customers");
        select(0);
        link((Form) waitForTitle("Customer"), "Tasks");
        waitForTitle("Tasks");
    }

    /** New task due tomorrow, with an alert 15 minutes before. */
    private Form newTask(String subject) throws Exception {
        fire("New task");
        Form editor = (Form) waitForTitle("Task");
        long due = System.currentTimeMillis() + DAY;
        type(editor, "Subject", subject);
        date(editor, "Due", new Date(due));
        choose(editor, "Alert", "Yes");
        date(editor, "Reminder", new Date(due - 15 * 60 * 1000));
        return editor;
    }

    /** Waits for the alert with this text (a progress alert may come first). */
    private void alert(String text) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!(current() instanceof Alert && text.equals(((Alert) current()).getString()))
            && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(text, ((Alert) waitFor(Alert.class)).getString());
    }

    /** The item with this label; MicroEmulator keeps a date field's label to itself. */
    private static Item item(Form form, String label) throws Exception {
        Field own = DateField.class.getDeclaredField("label");
        own.setAccessible(true);
        for (int i = 0; i < form.size(); i++) {
            Item item = form.get(i);
            if (label.equals(item instanceof DateField ? own.get(item) : item.getLabel())) {
                return item;
            }
        }
        throw new AssertionError("no item \"" + label + "\" on \"" + form.getTitle() + "\"");
    }

    private static void type(Form form, String label, String text) throws Exception {
        TextField field = (TextField) item(form, label);
        field.setString(text);
        field.notifyStateChanged();
    }

    private static void date(Form form, String label, Date date) throws Exception {
        DateField field = (DateField) item(form, label);
        field.setDate(date);
        field.notifyStateChanged();
    }

    private static void choose(Form form, String label, String entry) throws Exception {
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

    /** Activates the image link whose command has this label, as the select key on it does. */
    private static void link(Form form, String label) throws Exception {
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

    // --- the phone's PIM store and what the screens do not show

    /** The PIM store of this test, holding this text. */
    private File phoneBook(String text) throws Exception {
        File store = new File(fsRoot(), "pim.txt");
        FileOutputStream out = new FileOutputStream(store);
        out.write(text.getBytes("UTF-8"));
        out.close();
        System.setProperty("pim.store", store.getPath());
        return store;
    }

    private static String read(File store) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(store.toPath()), "UTF-8");
    }

    private Object dao(String getter) throws Exception {
        return call(call(appClass("app.crm.DataAccessObjectFactory"), "getInstance"), getter);
    }
}
