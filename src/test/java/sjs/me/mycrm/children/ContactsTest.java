package sjs.me.mycrm.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class ContactsTest extends ChildrenTestCase {

    /**
     * Adds two contacts to a customer, edits one, gives it an e-mail and a phone (the value field
     * follows the type), deletes a method and a contact.
     */
    @Test
    public void customerContactsAndTheirMethods() throws Exception {
        startMidlet(CRM);
        waitForTitle(label("APP_TITLE"));
        newCustomer("Bolt");
        openCustomer("Bolt");
        press("CONTACTS");
        int before = rows("CONTACTS").size();

        fire(label("NEW_CONTACT"));
        waitForTitle(label("CONTACT"));
        enter("CONTACT$FIRST_NAME", "Ann");
        enter("CONTACT$LAST_NAME", "Lee");
        fire(label("SAVE"));
        waitForTitle(label("CONTACTS"));
        fire(label("NEW_CONTACT"));
        waitForTitle(label("CONTACT"));
        enter("CONTACT$LAST_NAME", "Ray");
        fire(label("SAVE"));
        waitForTitle(label("CONTACTS"));
        List<String> rows = rows("CONTACTS");
        assertEquals(before + 2, rows.size());
        // an empty first name is left out of the row, not shown as "null"
        assertEquals("Ray", rows.get(before + 1));

        select(before + 1);
        waitForTitle(label("CONTACT") + " (" + (before + 2) + "/" + (before + 2) + ")");
        fire(label("EDIT"));
        waitForTitle(label("CONTACT"));
        enter("CONTACT$FIRST_NAME", "Bo");
        fire(label("SAVE"));
        waitForTitle(label("CONTACT") + " (" + (before + 2) + "/" + (before + 2) + ")");
        assertEquals("Bo", shown("CONTACT$FIRST_NAME"));

        press("CONTACT_METHODS");
        waitRows("CONTACT_METHODS");
        fire(label("NEW_CONTACT_METHOD"));
        waitForTitle(label("CONTACT_METHOD"));
        choose(0, "CONTACT_METHOD_TYPE$WORK_EMAIL");
        assertEquals(TextField.EMAILADDR, enterAt(1, "bo@bolt.example").getConstraints() & TextField.CONSTRAINT_MASK);
        fire(label("SAVE"));
        waitForTitle(label("CONTACT_METHODS"));
        fire(label("NEW_CONTACT_METHOD"));
        waitForTitle(label("CONTACT_METHOD"));
        choose(0, "CONTACT_METHOD_TYPE$PERSONAL_MOBILE");
        assertEquals(TextField.PHONENUMBER, enterAt(1, "555 0101").getConstraints() & TextField.CONSTRAINT_MASK);
        fire(label("SAVE"));
        waitRows("CONTACT_METHODS", "bo@bolt.example " + label("CONTACT_METHOD_TYPE$WORK_EMAIL"),
            "555 0101 " + label("CONTACT_METHOD_TYPE$PERSONAL_MOBILE"));
        delete(0);
        waitRows("CONTACT_METHODS", "555 0101 " + label("CONTACT_METHOD_TYPE$PERSONAL_MOBILE"));
        home();

        // reloaded from the store
        openCustomer("Bolt");
        press("CONTACTS");
        rows = rows("CONTACTS");
        assertTrue(rows.contains("Ann Lee"));
        select(rows.indexOf("Bo Ray"));
        waitForTitle(label("CONTACT") + " (" + (rows.indexOf("Bo Ray") + 1) + "/" + rows.size() + ")");
        press("CONTACT_METHODS");
        waitRows("CONTACT_METHODS", "555 0101 " + label("CONTACT_METHOD_TYPE$PERSONAL_MOBILE"));
        fire(label("BACK"));
        waitForTitle(label("CONTACT") + " (" + (rows.indexOf("Bo Ray") + 1) + "/" + rows.size() + ")");
        fire(label("BACK"));
        waitForTitle(label("CONTACTS"));
        delete(rows.indexOf("Ann Lee"));
        List<String> left = new ArrayList<String>(rows);
        left.remove("Ann Lee");
        waitRows("CONTACTS", left.toArray(new String[0]));
        home();
        openCustomer("Bolt");
        press("CONTACTS");
        assertEquals(left, rows("CONTACTS"));
    }
}
