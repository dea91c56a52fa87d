package sjs.me.mycrm.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import sjs.me.mycrm.MidletTestCase;

/**
 * The customer jobs as a user does them from the CRM's home menu: the new-customer wizard, the
 * search by name, paging, editing and deleting.
 */
public class CustomerTest extends MidletTestCase {

    static final String CRM = "sjs.me.mycrm.ui.lcd.MyCustomerRelationshipManager";

    @Test
    public void wizardSavesTheCustomerWithEveryPage() throws Exception {
        startMidlet(CRM);
        home();
        select(1);
        Form page = form("Customer");
        type(page, "Name", "Acme");
        choose(page, "Status", "Potential");
        type(page, "Web address", "acme.example");
        fire("Next");
        page = form("Contact");
        type(page, "First name", "Ann");
        type(page, "Last name", "Lee");
        fire("Next");
        // the value field has no label: it follows the type choice
        type((TextField) form("Contact method").get(1), "555 0100");
        fire("Next");
        page = form("Address");
        type(page, "Street", "1 Main St");
        type(page, "Town", "Springfield");
        fire("Next");
        page = form("Note");
        type(page, "Title", "First call");
        type(page, "Text", "Wants a quote");
        fire("Save");
        home();

        Object customer = customers("Acme").elementAt(0);
        assertEquals(Short.valueOf((short) 20), call(customer, "getStatus"));
        assertEquals("acme.example", call(customer, "getUrl"));
        Object id = call(customer, "getCustomerID");
        Vector contacts = (Vector) call(dao("getContactDao"), "findByCustomer", id);
        assertEquals(1, contacts.size());
        assertEquals("Ann", call(contacts.elementAt(0), "getFirstName"));
        Object contactId = call(contacts.elementAt(0), "getContactID");
        assertEquals(1, ((Vector) call(dao("getContactMethodDao"), "findByCustomer", contactId)).size());
        assertEquals(1, ((Vector) call(dao("getAddressDao"), "findByCustomer", id)).size());
        assertEquals(1, ((Vector) call(dao("getNoteDao"), "findByCustomerId", id)).size());
    }

    @Test
    public void searchFindsCustomersByNameAndPagesThroughThem() throws Exception {
        startMidlet(CRM);
        addCustomer("Acme", "one.example");
        addCustomer("Acme", "two.example");
        addCustomer("Other", null);

        List results = search("Acme");
        assertEquals(2, results.size());
        assertEquals("Acme", results.getString(1));
        select(0);
        Form first = (Form) waitForTitle("Customer (1/2)");
        String url = text(first, "Web address");
        link(first, "Next");
        waitForTitle("Customer (2/2)");
        assertFalse(url.equals(text(first, "Web address")));
        link(first, "Next");
        waitForTitle("Customer (1/2)");
        assertEquals(url, text(first, "Web address"));
        fire("Back");
        assertEquals(results, waitFor(List.class));
    }

    @Test
    public void editChangesStatusAndUrl() throws Exception {
        startMidlet(CRM);
        addCustomer("Acme", null);
        search("Acme");
        select(0);
        Form viewer = form("Customer");
        fire("Edit");
        Form editor = (Form) waitForChange(viewer);
        choose(editor, "Status", "Confirmed");
        type(editor, "Web address", "acme.example");
        fire("Save");
        waitForChange(editor);
        assertEquals("Confirmed", text(viewer, "Status"));
        assertEquals("acme.example", text(viewer, "Web address"));

        Object customer = customers("Acme").elementAt(0);
        assertEquals(Short.valueOf((short) 30), call(customer, "getStatus"));
        assertEquals("acme.example", call(customer, "getUrl"));
    }

    @Test
    public void deletesTheCheckedCustomersAfterConfirmation() throws Exception {
        startMidlet(CRM);
        addCustomer("Acme", "one.example");
        addCustomer("Acme", "two.example");
        addCustomer("Acme", "three.example");
        List results = search("Acme");
        fire("Delete");
        List checks = (List) waitForChange(results);
        checks.setSelectedFlags(new boolean[] {true, false, true});
        fire("Delete");
        assertEquals("Delete the selected customers?", waitFor(Alert.class).getString());
        fire("Yes");
        waitFor(List.class);
        long end = System.currentTimeMillis() + 10000;
        while (results.size() != 1 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, results.size());
        assertEquals(1, customers("Acme").size());
    }

    @Test
    public void wizardRejectsACustomerWithoutName() throws Exception {
        startMidlet(CRM);
        home();
        select(1);
        Form page = form("Customer");
        type(page, "Web address", "acme.example");
        fire("Next");
        form("Contact");
        fire("Next");
        form("Contact method");
        fire("Save");
        assertEquals("Name is required.", waitFor(Alert.class).getString());
        assertEquals(0, ((Vector) call(dao("getCustomerDao"), "findAll")).size());
    }

    @Test
    public void statusChoiceOffersEveryStatusAndStoresThePickedOne() throws Exception {
        startMidlet(CRM);
        home();
        select(1);
        Form page = form("Customer");
        ChoiceGroup status = (ChoiceGroup) item(page, "Status");
        String[] names = {"Lead", "Potential", "Confirmed", "Closed", "Lost"};
        assertEquals(names.length, status.size());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], status.getString(i));
        }
        assertEquals(0, status.getSelectedIndex());
        type(page, "Name", "Acme");
        choose(page, "Status", "Closed");
        fire("Next");
        form("Contact");
        fire("Next");
        form("Contact method");
        fire("Save");
        home();
        assertEquals(Short.valueOf((short) 40), call(customers("Acme").elementAt(0), "getStatus"));
    }

    // --- as a user: home, wizard, search

    private List home() throws Exception {
        return (List) waitForTitle("MyCRM");
    }

    /** Home, New customer: the name and web address on the first page, then Save on the third. */
    private void addCustomer(String name, String url) throws Exception {
        home();
        select(1);
        Form page = form("Customer");
        type(page, "Name", name);
        if (url != null) {
            type(page, "Web address", url);
        }
        fire("Next");
        form("Contact");
        fire("Next");
        form("Contact method");
        fire("Save");
        home();
    }

    /** Home, Customers: the name searched for; returns the list of results. */
    private List search(String name) throws Exception {
        home();
        select(0);
        type(form("Search"), "Customers", name);
        fire("Search");
        return (List) waitForTitle("Customers");
    }

    private Form form(String title) throws Exception {
        return (Form) waitForTitle(title);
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
        type((TextField) item(form, label), text);
    }

    private static void type(TextField field, String text) {
        field.setString(text);
        field.notifyStateChanged();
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

    // --- what the screens do not show: the stored records

    private Object dao(String getter) throws Exception {
        return call(call(appClass("app.crm.DataAccessObjectFactory"), "getInstance"), getter);
    }

    private Vector customers(String name) throws Exception {
        return (Vector) call(dao("getCustomerDao"), "findByName", name);
    }
}
