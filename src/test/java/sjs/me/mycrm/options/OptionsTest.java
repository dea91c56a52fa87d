package sjs.me.mycrm.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import sjs.me.mycrm.MidletTestCase;

/**
 * Home, Options: the entries, the language, the working day, help and about, backup and restore.
 */
public class OptionsTest extends MidletTestCase {

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        List options = options();
        String[] entries = new String[options.size()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = options.getString(i);
        }
        assertEquals(Arrays.asList("Backup", "Settings", "Work hours", "Help", "About"), Arrays.asList(entries));
        // the settings form is titled Options in its first version
        String[] titles = {"Backup", "Options", "Work hours", "Help", "About"};
        for (int i = 0; i < titles.length; i++) {
            select(i);
            Form screen = (Form) waitForChange(options);
            assertEquals(titles[i], screen.getTitle());
            String text = "";
            for (int item = 0; item < screen.size(); item++) {
                // Only StringItem texts are collected; other items add nothing.
                text += screen.get(item) instanceof StringItem ? ((StringItem) screen.get(item)).getText() : "";
            }
            // Entry 3 is Help and entry 4 is About.
            if (i == 3) {
                assertTrue(text, text.startsWith("Customers: find customers by name"));
            }
            if (i == 4) {
                assertTrue(text, text.contains("Version 1.0.0"));
            }
            // The first three screens close with Cancel, Help and About with Back.
            fire(i < 3 ? "Cancel" : "Back");
            assertEquals(options, waitFor(List.class));
        }
    }

    @Test
    public void chosenLanguageIsKeptAcrossARestart() throws Exception {
        options();
        select(1);
        // The language choice is the form's first item, with English at index 0.
        ChoiceGroup language = (ChoiceGroup) waitFor(Form.class).get(0);
        assertEquals("Language", language.getLabel());
        assertEquals("English", language.getString(0));
        fire("Save");
        waitFor(List.class);

        startMidlet(CRM);
        waitForTitle("MyCRM");
        // After the restart the saved setting reads back as "en".
        assertEquals("en", call(call(appClass("app.crm.Settings"), "getInstance"), "get", "LANGUAGE"));
    }

    @Test
    public void workHoursAreKeptAcrossARestart() throws Exception {
        options();
        select(2);
        form("Work hours");
        // Worked example: 9 × 3,600,000 = 32,400,000 ms, i.e. 09:00 on the epoch day. The same
        // value must come back after a restart.
        date("Start of the working day", new Date(9 * 3600000L));
        date("End of the working day", new Date(17 * 3600000L));
        fire("Save");
        waitFor(List.class);

        options();
        select(2);
        form("Work hours");
        assertEquals(9 * 3600000L, ((DateField) item("Start of the working day")).getDate().getTime());
        assertEquals(17 * 3600000L, ((DateField) item("End of the working day")).getDate().getTime());
    }

    @Test
    public void restoreBringsBackTheBackedUpCustomersWithTheirContactsAndTasks() throws Exception {
        startMidlet(CRM);
        String[] names = {"Acme", "Bolt", "Cork"};
        for (int i = 0; i < names.length; i++) {
            // Each customer also gets a contact and a task, so the restore of child records can be
            // checked.
            newCustomer(names[i], null, "Ann " + names[i]);
            Object task = call(dao("getTaskDao"), "newTask");
            call(task, "setCustomerID", customerId(names[i]));
            call(task, "setSubject", "Call " + names[i]);
            call(task, "setDueAt", new Date());
            call(dao("getTaskDao"), "save", task);
        }

        backupScreen();
        fire("Back up");
        waitForAlert("The data was backed up.");
        // fsRoot() is where the emulated file system lives, so the backup file can be checked on
        // disk.
        assertTrue(new File(fsRoot(), "root1/sjs/mycrm/database.bkp").isFile());

        Object bolt = ((Vector) call(dao("getCustomerDao"), "findByName", "Bolt")).elementAt(0);
        // Saving a record marked DELETE removes it.
        call(bolt, "setDMLType", appClass("app.crm.DmlType").getField("DELETE").get(null));
        call(dao("getCustomerDao"), "save", bolt);
        assertEquals(2, ((Vector) call(dao("getCustomerDao"), "findAll")).size());

        startMidlet(CRM);
        restore();
        // A restore ends the MIDlet, and only a fresh start reads the restored data.
        waitForDestroyed();

        startMidlet(CRM);
        waitForTitle("MyCRM");
        assertEquals(3, ((Vector) call(dao("getCustomerDao"), "findAll")).size());
        for (int i = 0; i < names.length; i++) {
            Object id = customerId(names[i]);
            Vector contacts = (Vector) call(dao("getContactDao"), "findByCustomer", id);
            assertEquals("Ann " + names[i], call(contacts.elementAt(0), "getFirstName"));
            // The child is found by the customer's id, and its own customer id must lead back to
            // the same name.
            assertEquals(names[i], customerName(call(contacts.elementAt(0), "getCustomerID")));
            Vector tasks = (Vector) call(dao("getTaskDao"), "findByCustomer", id);
            assertEquals("Call " + names[i], call(tasks.elementAt(0), "getSubject"));
            assertEquals(names[i], customerName(call(tasks.elementAt(0), "getCustomerID")));
        }
    }

    @Test
    public void restoreOfACutBackupFailsAndTheWholeFileRestoresAfterIt() throws Exception {
        startMidlet(CRM);
        newCustomer("Acme");
        backupScreen();
        fire("Back up");
        waitForAlert("The data was backed up.");
        File file = new File(fsRoot(), "root1/sjs/mycrm/database.bkp");
        byte[] whole = Files.readAllBytes(file.toPath());
        // Drops the last 20 bytes to make the file incomplete.
        Files.write(file.toPath(), Arrays.copyOf(whole, whole.length - 20));

        startMidlet(CRM);
        restore();
        // A cut file gives an Error alert, and the MIDlet keeps running.
        waitForTitle("Error");
        fire(Alert.DISMISS_COMMAND);
        // The failed restore left the existing data in place.
        assertEquals(1, ((Vector) call(dao("getCustomerDao"), "findByName", "Acme")).size());

        // the whole file put back, restored in the same run
        Files.write(file.toPath(), whole);
        // After the failure, the whole file restores within the same run.
        restore();
        waitForDestroyed();
        startMidlet(CRM);
        assertEquals(1, ((Vector) call(dao("getCustomerDao"), "findByName", "Acme")).size());
    }

    @Test
    public void backupWhoseFolderCannotBeCreatedShowsWhy() throws Exception {
        // a file stands where the backup folder goes
        new File(fsRoot(), "root1/sjs").createNewFile();
        startMidlet(CRM);
        backupScreen();
        fire("Back up");
        waitForAlert("The backup file could not be created.");
    }

    // --- as a user

    /** Home, Options: returns the options list. */
    private List options() throws Exception {
        startMidlet(CRM);
        waitForTitle("MyCRM");
        // Entry 5 of the home menu is Options.
        select(5);
        return (List) waitForTitle("Options");
    }

    /** Home, Options, Backup. */
    private void backupScreen() throws Exception {
        waitForTitle("MyCRM");
        select(5);
        waitForTitle("Options");
        // Backup is the first entry of Options.
        select(0);
        waitForTitle("Backup");
    }

    /** Home, Options, Backup, Restore, and Yes to replacing all data. */
    private void restore() throws Exception {
        backupScreen();
        fire("Restore");
        waitFor(Alert.class);
        // Confirms replacing all data.
        fire("Yes");
    }

    // --- what the screens do not show: the stored records

    private Object customerId(String name) throws Exception {
        // elementAt(0) throws when no customer has that name.
        return call(((Vector) call(dao("getCustomerDao"), "findByName", name)).elementAt(0), "getCustomerID");
    }

    private Object customerName(Object id) throws Exception {
        return call(call(dao("getCustomerDao"), "findById", id), "getName");
    }
}
