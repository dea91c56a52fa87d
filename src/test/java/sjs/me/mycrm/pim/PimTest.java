package sjs.me.mycrm.pim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Test;

import sjs.me.mycrm.MidletTestCase;

/**
 * The phone book and calendar jobs, with the PIM stand-in of stubs/ on a store file of the test:
 * importing contacts as customers, and a task's reminder kept as a calendar event.
 */
public class PimTest extends MidletTestCase {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * These properties are shared by the whole JVM. Each test's store file, refusal and PIM
     * version are therefore removed before the next test runs.
     */
    @After
    public void phoneWithoutPim() {
        System.clearProperty("pim.store");
        System.clearProperty("pim.denied");
        System.clearProperty("microedition.pim.version");
    }

    @Test
    public void importsTheTickedContactsAsCustomers() throws Exception {
        // None of the five contacts has a UID, so on loading the store numbers them C1 to C5 in
        // file order.
        phoneBook("[contact]\nFORMATTED_NAME = John Smith\nNAME = Smith;John\n"
            + "TEL;WORK = 020 7946 0000\nEMAIL = john@example.com\n"
            + "[contact]\nNAME = Doe;Jane\nTITLE = Buyer\nURL = jane.example\n"
            + "TEL;HOME = 0161 496 0000\nTEL;MOBILE = 07700 900001\nTEL;SMS = 01632 960000\n"
            + "ADDR;WORK = ;;1 High St;Leeds;;LS1 1AA;UK\nNOTE = Met at the fair\n"
            + "[contact]\nORG = Acme Ltd\nTEL = 0113 496 0000\n"
            + "[contact]\nTEL = 0113 496 0001\nEMAIL = nameless@example.com\n"
            + "[contact]\nNAME = ;Mum\nTEL;MOBILE = 07700 900002\n");
        startMidlet(CRM);
        waitForTitle("MyCRM");
        select(4);
        List contacts = (List) waitForTitle("Import from phone book");
        // Rows are expected in alphabetical order. Jane Doe comes from NAME = Doe;Jane, Mum from a
        // NAME with no family name, and Acme Ltd from ORG alone.
        assertEquals("Acme Ltd", contacts.getString(0));
        assertEquals("Jane Doe", contacts.getString(1));
        assertEquals("John Smith", contacts.getString(2));
        assertEquals("Mum", contacts.getString(3));
        // the entry without a name is an empty row, which is ticked but not imported
        assertEquals("", contacts.getString(4));
        // This ticks Jane, John, Mum and the empty row but not Acme. The empty row imports
        // nothing, so three customers result.
        contacts.setSelectedFlags(new boolean[] {false, true, true, true, true});
        fire("Import");
        waitForAlert("The selected contacts were imported as customers.");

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
        // Jane is the second contact in the file, so the store gave her C2.
        assertEquals("C2", call(contact, "getUid"));
        Object contactId = call(contact, "getContactID");
        // each number under its type: home a personal phone, mobile and SMS a personal mobile
        Vector methods = (Vector) call(dao("getContactMethodDao"), "findByContact", contactId);
        java.util.Map types = new java.util.HashMap();
        for (int i = 0; i < methods.size(); i++) {
            types.put(call(methods.elementAt(i), "getValue"), call(methods.elementAt(i), "getType"));
        }
        // The TreeMap sorts by number, so the compared text does not depend on HashMap order. The
        // mobile and SMS numbers share one type.
        assertEquals("{0161 496 0000=10, 01632 960000=110, 07700 900001=110}",
            new java.util.TreeMap(types).toString());
        Vector addresses = (Vector) call(dao("getAddressDao"), "findByCustomer", id);
        assertEquals("Leeds", call(addresses.elementAt(0), "getTown"));
        Vector notes = (Vector) call(dao("getNoteDao"), "findByCustomerId", id);
        assertEquals("Met at the fair", call(notes.elementAt(0), "getContent"));
    }

    @Test
    public void aTaskWithAnAlertIsKeptInTheCalendarUntilCompleted() throws Exception {
        // The store starts empty, so the task's event is its first item and gets E1.
        File calendar = phoneBook("");
        acmeTasks();
        Form editor = newTask("Call back");
        fire("Save");
        waitForChange(editor);
        String events = read(calendar);
        assertTrue(events, events.contains("SUMMARY = Call back\n"));
        // The alert comes 15 minutes before the due time: 15 × 60 = 900 seconds.
        assertTrue(events, events.contains("ALARM = 900\n"));
        assertTrue(events, events.contains("UID = E1\n"));

        // a description given later is added to the same event
        select(0);
        Form viewer = waitFor(Form.class);
        fire("Edit");
        editor = (Form) waitForChange(viewer);
        type("Description", "Bring the offer");
        fire("Save");
        waitForChange(editor);
        // The UID is still E1, so the event was changed in place rather than written a second
        // time.
        events = read(calendar);
        assertTrue(events, events.contains("NOTE = Bring the offer\n"));
        assertTrue(events, events.contains("UID = E1\n"));

        // completing the task removes its event
        fire("Edit");
        editor = (Form) waitForChange(viewer);
        choose("Status", "Completed");
        fire("Save");
        waitForChange(editor);
        assertFalse(read(calendar).contains("[event]"));
    }

    @Test
    public void aRefusedCalendarIsToldAndTheTaskSavedWithoutIt() throws Exception {
        File calendar = phoneBook("");
        List tasks = acmeTasks();
        // The refusal is set after acmeTasks, so only the save below meets it.
        System.setProperty("pim.denied", "true");
        Form editor = newTask("Call back");
        saveRejected("The phone does not allow access to its calendar. Do it again to go on without the calendar.");
        fire("Save");
        assertEquals(tasks, waitForChange(editor));
        assertEquals(1, tasks.size());
        // The calendar file still holds the empty text that phoneBook wrote: no event was made.
        assertEquals("", read(calendar));

        // what was saved is what a new start finds
        startMidlet(CRM);
        openCustomer("Acme");
        link("Tasks");
        tasks = (List) waitForTitle("Tasks");
        assertEquals(1, tasks.size());

        // with access its event is made; a refused delete is then told and keeps the task, and
        // deleting it again goes on without the calendar
        System.clearProperty("pim.denied");
        select(0);
        Displayable viewer = waitForChange(tasks);
        fire("Edit");
        Displayable taskEditor = waitForChange(viewer);
        type("Subject", "Call back soon");
        fire("Save");
        // With access back, the save returns to the viewer and the event is written.
        assertEquals(viewer, waitForChange(taskEditor));
        fire("Back");
        waitForTitle("Tasks");
        assertTrue(read(calendar).contains("Call back soon"));
        System.setProperty("pim.denied", "true");
        delete("Delete the selected tasks?", 0);
        waitForAlert("The phone does not allow access to its calendar. Do it again to go on without the calendar.");
        // This shows the list in place of the alert. The refused delete has left its one task.
        display().setCurrent(tasks);
        waitForTitle("Tasks");
        assertEquals(1, tasks.size());
        // The second delete goes on without the calendar, as the alert said it would.
        delete("Delete the selected tasks?", 0);
        waitRows("Tasks");
        // A new start shows the task is gone from storage, not only from the screen.
        startMidlet(CRM);
        openCustomer("Acme");
        link("Tasks");
        assertEquals(0, ((List) waitForTitle("Tasks")).size());
    }

    // --- as a user

    /** A new customer's task list, with the phone's calendar on. */
    private List acmeTasks() throws Exception {
        // phoneWithoutPim clears this again after each test.
        System.setProperty("microedition.pim.version", "1.0");
        startMidlet(CRM);
        newCustomer("Acme");
        openCustomer("Acme");
        link("Tasks");
        return (List) waitForTitle("Tasks");
    }

    /** New task due tomorrow, with an alert 15 minutes before. */
    private Form newTask(String subject) throws Exception {
        fire("New task");
        Form editor = form("Task");
        // The task is due a day from now, so the due time lies ahead whenever the test runs.
        long due = System.currentTimeMillis() + DAY;
        type("Subject", subject);
        date("Due", new Date(due));
        choose("Alert", "Yes");
        // 15 × 60 × 1000 = 900,000 ms before the due time, which gives the event's ALARM of 900
        // seconds.
        date("Reminder", new Date(due - 15 * 60 * 1000));
        return editor;
    }

    // --- the phone's PIM store and what the screens do not show

    /** The PIM store of this test, holding this text. */
    private File phoneBook(String text) throws Exception {
        File store = new File(fsRoot(), "pim.txt");
        FileOutputStream out = new FileOutputStream(store);
        out.write(text.getBytes("UTF-8"));
        out.close();
        // The store re-reads this file when its path, time or length changes, so each test's text
        // replaces whatever an earlier test left.
        System.setProperty("pim.store", store.getPath());
        return store;
    }

    private static String read(File store) throws Exception {
        // The file is read back as UTF-8, the encoding the store writes.
        return new String(java.nio.file.Files.readAllBytes(store.toPath()), "UTF-8");
    }
}
