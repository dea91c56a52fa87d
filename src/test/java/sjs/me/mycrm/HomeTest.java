package sjs.me.mycrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * The home menu order is relied on elsewhere: index 0 opens Customers, 1 New customer and 2 the
 * contact search.
 */
public class HomeTest extends MidletTestCase {

    @Test
    public void startsAtTheHomeMenuAndExitEndsTheMidlet() throws Exception {
        startMidlet(CRM);
        List home = (List) waitForTitle("MyCRM");
        String[] entries = new String[home.size()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = home.getString(i);
        }
        assertEquals(Arrays.asList("Customers", "New customer", "Contacts", "Tasks",
            "Import from phone book", "Options"), Arrays.asList(entries));
        assertTrue(commandLabels().contains("Exit"));

        fire("Exit");
        assertTrue(isDestroyed());
    }

    /** Paused and resumed by the phone, the CRM goes on with the screen it showed; Back leads home. */
    @Test
    public void aResumeGoesOnWhereItWas() throws Exception {
        // The access is taken from the started MIDlet so that the test can pause and resume it as
        // the phone would.
        MIDletAccess access = MIDletBridge.getMIDletAccess(startMidlet(CRM));
        waitForTitle("MyCRM");
        select(0);
        Form search = form("Search");
        // The instance is taken before the pause so that the assertSame below shows a resume keeps
        // it rather than building a new one.
        Object controller = call(appClass("app.crm.AppConfig"), "getInstance");
        access.pauseApp();
        access.startApp();
        assertSame(controller, call(appClass("app.crm.AppConfig"), "getInstance"));
        assertSame(search, current());
        fire("Back");
        waitForTitle("MyCRM");
    }
}
