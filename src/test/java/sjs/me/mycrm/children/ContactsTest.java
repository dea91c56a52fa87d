package sjs.me.mycrm.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import sjs.me.mycrm.MidletTestCase;

public class ContactsTest extends MidletTestCase {

    /**
     * Adds two contacts to a customer, edits one, gives it an e-mail and a phone (the value field
     * follows the type), deletes a method, turns the phone into an e-mail, deletes a contact.
     */
    @Test
    public void customerContactsAndTheirMethods() throws Exception {
        startMidlet(CRM);
        newCustomer("Bolt");
        openCustomer("Bolt");
        link("Contacts");
        // The count is taken first so that the test does not assume how many contacts the customer
        // already has; rows added later are counted from it.
        int before = rows("Contacts").size();

        fire("New contact");
        waitForTitle("Contact");
        type("First name", "Ann");
        type("Last name", "Lee");
        fire("Save");
        waitForTitle("Contacts");
        fire("New contact");
        waitForTitle("Contact");
        type("Last name", "Ray");
        fire("Save");
        waitForTitle("Contacts");
        List<String> rows = rows("Contacts");
        assertEquals(before + 2, rows.size());
        // an empty first name is left out of the row, not shown as "null"
        assertEquals("Ray", rows.get(before + 1));

        select(before + 1);
        // The title gives the 1-based position and the count: the second new contact is the last
        // one.
        waitForTitle("Contact (" + (before + 2) + "/" + (before + 2) + ")");
        fire("Edit");
        waitForTitle("Contact");
        type("First name", "Bo");
        fire("Save");
        waitForTitle("Contact (" + (before + 2) + "/" + (before + 2) + ")");
        assertEquals("Bo", text("First name"));

        link("Contact methods");
        waitRows("Contact methods");
        fire("New contact method");
        Form method = form("Contact method");
        // The type choice and the value field are taken by position on the form, type first.
        choose((ChoiceGroup) method.get(0), "Work e-mail");
        TextField value = (TextField) method.get(1);
        type(value, "bo@bolt.example");
        // The mask strips modifier flags, leaving only the constraint the value field gets from
        // the chosen type.
        assertEquals(TextField.EMAILADDR, value.getConstraints() & TextField.CONSTRAINT_MASK);
        fire("Save");
        waitForTitle("Contact methods");
        fire("New contact method");
        method = form("Contact method");
        choose((ChoiceGroup) method.get(0), "Personal mobile");
        value = (TextField) method.get(1);
        type(value, "555 0101");
        assertEquals(TextField.PHONENUMBER, value.getConstraints() & TextField.CONSTRAINT_MASK);
        fire("Save");
        waitRows("Contact methods", "bo@bolt.example Work e-mail", "555 0101 Personal mobile");
        delete("Delete the selected contact methods?", 0);
        waitRows("Contact methods", "555 0101 Personal mobile");
        // a phone number the e-mail field does not keep is not kept by the method either
        fire("Edit");
        method = form("Contact method");
        choose((ChoiceGroup) method.get(0), "Work e-mail");
        // Switching the type to an e-mail clears the phone number rather than keeping it.
        assertEquals("", ((TextField) method.get(1)).getString());
        saveRejected("Value is required.");
        type((TextField) method.get(1), "bo.ray@bolt.example");
        fire("Save");
        waitRows("Contact methods", "bo.ray@bolt.example Work e-mail");
        backToHome();

        // reloaded from the store
        openCustomer("Bolt");
        link("Contacts");
        rows = rows("Contacts");
        assertTrue(rows.contains("Ann Lee"));
        // Row order after reloading is not assumed; positions are looked up by text.
        select(rows.indexOf("Bo Ray"));
        waitForTitle("Contact (" + (rows.indexOf("Bo Ray") + 1) + "/" + rows.size() + ")");
        link("Contact methods");
        waitRows("Contact methods", "bo.ray@bolt.example Work e-mail");
        fire("Back");
        waitForTitle("Contact (" + (rows.indexOf("Bo Ray") + 1) + "/" + rows.size() + ")");
        fire("Back");
        waitForTitle("Contacts");
        delete("Delete the selected contacts?", rows.indexOf("Ann Lee"));
        List<String> left = new ArrayList<String>(rows);
        left.remove("Ann Lee");
        waitRows("Contacts", left.toArray(new String[0]));
        backToHome();
        openCustomer("Bolt");
        link("Contacts");
        assertEquals(left, rows("Contacts"));
    }
}
