package sjs.me.mycrm.children;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ContactSearchTest extends ChildrenTestCase {

    /** Finds a contact by first name and by last name, and goes on to its customer. */
    @Test
    public void findsContactsByFirstOrLastName() throws Exception {
        startMidlet(CRM);
        waitForTitle(label("APP_TITLE"));
        newCustomer("Cole");
        openCustomer("Cole");
        press("CONTACTS");
        waitForTitle(label("CONTACTS"));
        fire(label("NEW_CONTACT"));
        waitForTitle(label("CONTACT"));
        enter("CONTACT$FIRST_NAME", "Dee");
        enter("CONTACT$LAST_NAME", "Fox");
        fire(label("SAVE"));
        waitForTitle(label("CONTACTS"));
        home();

        for (String name : new String[] { "Dee", "Fox" }) {
            select(2);
            waitForTitle(label("SEARCH"));
            enter("CONTACTS", name);
            fire(label("SEARCH"));
            waitRows("CONTACTS", "Dee Fox");
            select(0);
            waitForTitle(label("CONTACT"));
            press("CUSTOMER");
            waitForTitle(label("CUSTOMER"));
            assertEquals("Cole", shown("CUSTOMER$NAME"));
            home();
        }
    }
}
