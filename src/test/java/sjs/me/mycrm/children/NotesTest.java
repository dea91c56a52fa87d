package sjs.me.mycrm.children;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.TextField;

import org.junit.Test;

import sjs.me.mycrm.MidletTestCase;

public class NotesTest extends MidletTestCase {

    /**
     * Adds two notes (a title is required, a refused one is not kept), pages, edits (also after a
     * cancelled new one) and deletes one.
     */
    @Test
    public void customerNotes() throws Exception {
        // Each step waits for the screen it expects, so the test follows the MIDlet's own pace.
        startMidlet(CRM);
        newCustomer("Dune");
        openCustomer("Dune");
        link("Notes");
        waitRows("Notes");

        fire("New note");
        waitForTitle("Note");
        type("Text", "Monday");
        // A note with text but no title is refused with this message when saved.
        saveRejected("Title is required.");
        // the refused note, cancelled, is neither listed nor stored
        fire("Cancel");
        waitRows("Notes");
        fire("New note");
        waitForTitle("Note");
        type("Text", "Monday");
        type("Title", "Call back");
        fire("Save");
        waitRows("Notes", "Call back");
        fire("New note");
        waitForTitle("Note");
        type("Title", "Visit");
        fire("Save");
        waitRows("Notes", "Call back", "Visit");

        select(0);
        // The viewer's title counts the note's place among those listed, here 1 of 2.
        waitForTitle("Note (1/2)");
        assertEquals("Monday", text("Text"));
        link("Next");
        waitForTitle("Note (2/2)");
        // a new note cancelled from the view leaves Edit on the note shown
        fire("New note");
        waitForTitle("Note");
        fire("Cancel");
        // Cancel goes back to the second note, not to the first one or to the list.
        waitForTitle("Note (2/2)");
        fire("Edit");
        waitForTitle("Note");
        assertEquals("Visit", ((TextField) item("Title")).getString());
        type("Title", "Visit Lisbon");
        fire("Save");
        waitForTitle("Note (2/2)");
        assertEquals("Visit Lisbon", text("Title"));
        fire("Back");
        waitRows("Notes", "Call back", "Visit Lisbon");
        // Row 0 is "Call back", so only "Visit Lisbon" must remain.
        delete("Delete the selected notes?", 0);
        waitRows("Notes", "Visit Lisbon");
        backToHome();

        // reloaded from the store
        openCustomer("Dune");
        link("Notes");
        waitRows("Notes", "Visit Lisbon");
    }
}
