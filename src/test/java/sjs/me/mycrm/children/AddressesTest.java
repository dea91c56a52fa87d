package sjs.me.mycrm.children;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AddressesTest extends ChildrenTestCase {

    /** Adds two addresses to a customer, pages, edits, jumps to the customer, deletes one. */
    @Test
    public void customerAddresses() throws Exception {
        startMidlet(CRM);
        waitForTitle(label("APP_TITLE"));
        newCustomer("Acme");
        openCustomer("Acme");
        press("ADDRESSES");
        waitRows("ADDRESSES");

        fire(label("NEW_ADDRESS"));
        waitForTitle(label("ADDRESS"));
        enter("ADDRESS$STREET", "Main St");
        fire(label("SAVE"));
        waitForTitle(label("ADDRESSES"));
        fire(label("NEW_ADDRESS"));
        waitForTitle(label("ADDRESS"));
        choose(0, "ADDRESS_TYPE$HOME");
        enter("ADDRESS$TOWN", "Lisbon");
        fire(label("SAVE"));
        // an empty street is left out of the row, not shown as "null"
        waitRows("ADDRESSES", "Main St", "Lisbon");

        select(0);
        waitForTitle(label("ADDRESS") + " (1/2)");
        assertEquals(label("ADDRESS_TYPE$WORK"), shown("ADDRESS$TYPE"));
        press("NEXT");
        waitForTitle(label("ADDRESS") + " (2/2)");
        assertEquals(label("ADDRESS_TYPE$HOME"), shown("ADDRESS$TYPE"));
        fire(label("EDIT"));
        waitForTitle(label("ADDRESS"));
        enter("ADDRESS$STREET", "Rua Augusta");
        fire(label("SAVE"));
        waitForTitle(label("ADDRESS") + " (2/2)");
        assertEquals("Rua Augusta", shown("ADDRESS$STREET"));

        press("CUSTOMER");
        waitForTitle(label("CUSTOMER"));
        assertEquals("Acme", shown("CUSTOMER$NAME"));
        home();

        // reloaded from the store
        openCustomer("Acme");
        press("ADDRESSES");
        waitRows("ADDRESSES", "Main St", "Rua Augusta Lisbon");
        delete(0);
        waitRows("ADDRESSES", "Rua Augusta Lisbon");
        home();
        openCustomer("Acme");
        press("ADDRESSES");
        waitRows("ADDRESSES", "Rua Augusta Lisbon");
    }
}
