package sjs.me.mycrm.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import sjs.me.mycrm.MidletTestCase;

/**
 * The customer jobs as a user does them from the CRM's home menu: the new-customer wizard, the
 * search by name, paging, editing and deleting.
 */
public class CustomerTest extends MidletTestCase {

    @Test
    public void wizardSavesTheCustomerWithEveryPage() throws Exception {
        startMidlet(CRM);
        waitForTitle("MyCRM");
        // Entry 1 of the home menu opens the new-customer wizard.
        select(1);
        form("Customer");
        type("Name", "Acme");
        choose("Status", "Potential");
        type("Web address", "acme.example");
        fire("Next");
        form("Contact");
        type("First name", "Ann");
        type("Last name", "Lee");
        fire("Next");
        // the value field has no label: it follows the type choice
        type((TextField) form("Contact method").get(1), "555 0100");
        fire("Next");
        form("Address");
        type("Street", "1 Main St");
        type("Town", "Springfield");
        fire("Next");
        form("Note");
        type("Title", "First call");
        type("Text", "Wants a quote");
        fire("Save");
        waitForTitle("MyCRM");

        // Status "Potential" is stored as 20 here, and "Confirmed" as 30 in the edit test.
        Object customer = customers("Acme").elementAt(0);
        assertEquals(Short.valueOf((short) 20), call(customer, "getStatus"));
        assertEquals("acme.example", call(customer, "getUrl"));
        Object id = call(customer, "getCustomerID");
        // Each wizard page stored one record. The contact method hangs off the contact's id, not
        // the customer's.
        Vector contacts = (Vector) call(dao("getContactDao"), "findByCustomer", id);
        assertEquals(1, contacts.size());
        assertEquals("Ann", call(contacts.elementAt(0), "getFirstName"));
        Object contactId = call(contacts.elementAt(0), "getContactID");
        assertEquals(1, ((Vector) call(dao("getContactMethodDao"), "findByContact", contactId)).size());
        assertEquals(1, ((Vector) call(dao("getAddressDao"), "findByCustomer", id)).size());
        assertEquals(1, ((Vector) call(dao("getNoteDao"), "findByCustomerId", id)).size());
    }

    @Test
    public void searchFindsCustomersByNameAndPagesThroughThem() throws Exception {
        startMidlet(CRM);
        newCustomer("Acme", "one.example", null);
        newCustomer("Acme", "two.example", null);
        newCustomer("Other");

        List results = searchCustomers("Acme");
        assertEquals(2, results.size());
        // Both results carry the same name; "Other" must not be among them.
        assertEquals("Acme", results.getString(1));
        select(0);
        waitForTitle("Customer (1/2)");
        String url = text("Web address");
        link("Next");
        waitForTitle("Customer (2/2)");
        // The two customers of the same name are told apart by their web address.
        assertFalse(url.equals(text("Web address")));
        // Next on the last customer wraps round to the first.
        link("Next");
        waitForTitle("Customer (1/2)");
        assertEquals(url, text("Web address"));
        fire("Back");
        // Back returns the very same results list.
        assertEquals(results, waitFor(List.class));
    }

    @Test
    public void editChangesStatusAndUrl() throws Exception {
        startMidlet(CRM);
        newCustomer("Acme");
        Form viewer = openCustomer("Acme");
        fire("Edit");
        Form editor = (Form) waitForChange(viewer);
        choose("Status", "Confirmed");
        type("Web address", "acme.example");
        fire("Save");
        // Save leads back to the same viewer, which now shows the new values.
        assertEquals(viewer, waitForChange(editor));
        assertEquals("Confirmed", text("Status"));
        assertEquals("acme.example", text("Web address"));

        Object customer = customers("Acme").elementAt(0);
        assertEquals(Short.valueOf((short) 30), call(customer, "getStatus"));
        assertEquals("acme.example", call(customer, "getUrl"));
    }

    @Test
    public void deletesTheCheckedCustomersAfterConfirmation() throws Exception {
        startMidlet(CRM);
        newCustomer("Acme", "one.example", null);
        newCustomer("Acme", "two.example", null);
        newCustomer("Acme", "three.example", null);
        searchCustomers("Acme");
        // Rows 0 and 2 are checked and confirmed, so exactly one "Acme" stays.
        delete("Delete the selected customers?", 0, 2);
        waitRows("Customers", "Acme");
        assertEquals(1, customers("Acme").size());
    }

    @Test
    public void wizardRejectsACustomerWithoutName() throws Exception {
        startMidlet(CRM);
        waitForTitle("MyCRM");
        select(1);
        form("Customer");
        type("Web address", "acme.example");
        fire("Next");
        form("Contact");
        fire("Next");
        form("Contact method");
        // The check runs on Save from any page, and a refused customer stores nothing at all.
        saveRejected("Name is required.");
        assertEquals(0, ((Vector) call(dao("getCustomerDao"), "findAll")).size());
    }

    @Test
    public void statusChoiceOffersEveryStatusLeadFirst() throws Exception {
        startMidlet(CRM);
        waitForTitle("MyCRM");
        select(1);
        form("Customer");
        ChoiceGroup status = (ChoiceGroup) item("Status");
        String[] names = {"Lead", "Potential", "Confirmed", "Closed", "Lost"};
        assertEquals(names.length, status.size());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], status.getString(i));
        }
        // "Lead" is the default choice.
        assertEquals(0, status.getSelectedIndex());
    }

    private Vector customers(String name) throws Exception {
        return (Vector) call(dao("getCustomerDao"), "findByName", name);
    }
}
