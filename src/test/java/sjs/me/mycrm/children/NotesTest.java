package sjs.me.mycrm.children;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NotesTest extends ChildrenTestCase {

    /** Adds two notes (a title is required), pages, edits and deletes one. */
    @Test
    public void customerNotes() throws Exception {
        startMidlet(CRM);
        waitForTitle(label("APP_TITLE"));
        newCustomer("Dune");
        openCustomer("Dune");
        press("NOTES");
        waitRows("NOTES");

        fire(label("NEW_NOTE"));
        waitForTitle(label("NOTE"));
        enter("NOTE$CONTENT", "Monday");
        saveRejected("NOTE$TITLE");
        enter("NOTE$TITLE", "Call back");
        fire(label("SAVE"));
        waitForTitle(label("NOTES"));
        fire(label("NEW_NOTE"));
        waitForTitle(label("NOTE"));
        enter("NOTE$TITLE", "Visit");
        fire(label("SAVE"));
        waitRows("NOTES", "Call back", "Visit");

        select(0);
        waitForTitle(label("NOTE") + " (1/2)");
        assertEquals("Monday", shown("NOTE$CONTENT"));
        press("NEXT");
        waitForTitle(label("NOTE") + " (2/2)");
        fire(label("EDIT"));
        waitForTitle(label("NOTE"));
        enter("NOTE$TITLE", "Visit Lisbon");
        fire(label("SAVE"));
        waitForTitle(label("NOTE") + " (2/2)");
        assertEquals("Visit Lisbon", shown("NOTE$TITLE"));
        fire(label("BACK"));
        waitRows("NOTES", "Call back", "Visit Lisbon");
        delete(0);
        waitRows("NOTES", "Visit Lisbon");
        home();

        // reloaded from the store
        openCustomer("Dune");
        press("NOTES");
        waitRows("NOTES", "Visit Lisbon");
    }
}
