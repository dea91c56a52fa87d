package sjs.me.mycrm.children;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import sjs.me.mycrm.MidletTestCase;

public class ContactSearchTest extends MidletTestCase {

    /** Finds a contact by first name and by last name, and goes on to its customer. */
    @Test
    public void findsContactsByFirstOrLastName() throws Exception {
        startMidlet(CRM);
        newCustomer("Cole");
        openCustomer("Cole");
        link("Contacts");
        waitForTitle("Contacts");
        fire("New contact");
        waitForTitle("Contact");
        type("First name", "Dee");
        type("Last name", "Fox");
        fire("Save");
        waitForTitle("Contacts");
        backToHome();

        for (String name : new String[] { "Dee", "Fox" }) {
            // Row 2 of the home menu is the contact search.
            select(2);
            waitForTitle("Search");
            type("Contacts", name);
            fire("Search");
            // The search by first name and the one by last name must both find the same single
            // contact.
            waitRows("Contacts", "Dee Fox");
            select(0);
            waitForTitle("Contact");
            link("Customer");
            waitForTitle("Customer");
            assertEquals("Cole", text("Name"));
            backToHome();
        }
    }
}
