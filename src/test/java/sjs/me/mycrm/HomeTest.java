package sjs.me.mycrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.List;

import org.junit.Test;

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
}
