package sjs.me.mycrm.children;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import sjs.me.mycrm.MidletTestCase;

public class AddressesTest extends MidletTestCase {

    /** Adds two addresses to a customer, pages, edits, jumps to the customer, deletes one. */
    @Test
    public void customerAddresses() throws Exception {
        startMidlet(CRM);
        newCustomer("Acme");
        openCustomer("Acme");
        link("Addresses");
        // A new customer starts with no addresses.
        waitRows("Addresses");

        fire("New address");
        waitForTitle("Address");
        type("Street", "Main St");
        fire("Save");
        waitForTitle("Addresses");
        fire("New address");
        waitForTitle("Address");
        choose("Type", "Home");
        type("Town", "Lisbon");
        fire("Save");
        // an empty street is left out of the row, not shown as "null"
        waitRows("Addresses", "Main St", "Lisbon");

        select(0);
        // The title gives the position and count of the address being viewed: "(1/2)" is the first
        // of two.
        waitForTitle("Address (1/2)");
        // The first address had no type chosen, so it shows "Work".
        assertEquals("Work", text("Type"));
        link("Next");
        waitForTitle("Address (2/2)");
        assertEquals("Home", text("Type"));
        fire("Edit");
        waitForTitle("Address");
        type("Street", "Rua Augusta");
        fire("Save");
        waitForTitle("Address (2/2)");
        assertEquals("Rua Augusta", text("Street"));

        // The Customer link leads from the address to the form of its customer.
        link("Customer");
        waitForTitle("Customer");
        assertEquals("Acme", text("Name"));
        backToHome();

        // reloaded from the store
        openCustomer("Acme");
        link("Addresses");
        waitRows("Addresses", "Main St", "Rua Augusta Lisbon");
        // Row 0 is "Main St", so only the Lisbon address should remain, in the list and after
        // reloading.
        delete("Delete the selected addresses?", 0);
        waitRows("Addresses", "Rua Augusta Lisbon");
        backToHome();
        openCustomer("Acme");
        link("Addresses");
        waitRows("Addresses", "Rua Augusta Lisbon");
    }
}
