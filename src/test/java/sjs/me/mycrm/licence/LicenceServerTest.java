package sjs.me.mycrm.licence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.app.util.MIDletSystemProperties;

import sjs.me.mycrm.MidletTestCase;
import standin.LicenceServer;

/** The licence library against the licence server stand-in, which refuses everything. */
public class LicenceServerTest extends MidletTestCase {

    private LicenceServer server;

    private MIDlet midlet;

    @Before
    public void startServer() throws Exception {
        server = new LicenceServer(0, new File(System.getProperty("java.io.tmpdir"), "licence-server-test.p12"));
        server.trustInThisJvm();
        MIDletSystemProperties.setProperty("licence.server", server.url());
    }

    @After
    public void stopServer() {
        MIDletSystemProperties.clearProperty("licence.server");
        server.stop();
    }

    private void startTlm() throws Exception {
        midlet = startMidlet(LicenceCheckTest.TLM);
        Form form = (Form) waitForTitle("TLM Test");
        ((ItemCommandListener) midlet).commandAction(new Command("Select", Command.ITEM, 1), form.get(0));
    }

    private String alert() throws Exception {
        return waitFor(Alert.class).getString();
    }

    private int licenceStatus() throws Exception {
        return (Integer) call(call(appClass("app.crm.LicenseManager2"), "getLicenseRecord"), "checkStatus");
    }

    @Test
    public void theUpdateCheckIsRefusedAndTheApplicationIsToldToEnd() throws Exception {
        startTlm();
        assertEquals("Connect to the licence server now?", alert());
        fire("Ok");
        assertEquals("The licence server refused the request.", waitForText("The licence server refused the request."));
        assertTrue(server.requests().get(0).contains("OPERATION=132"));
        fire("Back");
        // the application is told to end, and does (its "App DESTROYED by TLM" alert goes with it)
        for (long end = System.currentTimeMillis() + 10000; !isDestroyed() && System.currentTimeMillis() < end;) {
            Thread.sleep(20);
        }
        assertTrue(isDestroyed());
        assertEquals(15, licenceStatus());
    }

    @Test
    public void aLicenceCodeIsCheckedByTheFormThenRefusedByTheServer() throws Exception {
        startTlm();
        alert();
        fire("Cancel");
        waitForTitle("TLM Test");
        // nothing in the library opens the licence code screen; open it as its caller would
        Object screen = appClass("app.crm.LicenseScreen").newInstance();
        call(screen, "show");
        Form form = (Form) waitForTitle("TLM Test MIDlet");
        while (!(form.get(form.size() - 1) instanceof TextField)) {
            Thread.sleep(20);
        }
        TextField code = (TextField) form.get(form.size() - 1);

        code.setString("12345");
        fire("Ok");
        assertEquals("The licence code must have 12 digits.", alert());
        fire("Back");
        waitFor(Form.class);

        // MicroEmulator takes a NUMERIC field's text for an int, which 12 digits exceed; a phone's
        // keypad enters them, so the digits are put into the field as typed
        Field text = TextField.class.getDeclaredField("field");
        text.setAccessible(true);
        text.set(code, "123456789012");
        fire("Ok");
        assertEquals("The licence server refused the request.", waitForText("The licence server refused the request."));
        assertTrue(server.requests().get(server.requests().size() - 1).contains("LICENSE_CODE=123456789012"));
        fire("Back");
        assertEquals(form, waitFor(Form.class));
        assertEquals(15, licenceStatus());
    }

    private String waitForText(String text) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Displayable shown = current();
            if (shown instanceof Alert && text.equals(((Alert) shown).getString())) {
                return text;
            }
            Thread.sleep(20);
        }
        return current() instanceof Alert ? ((Alert) current()).getString() : String.valueOf(current().getTitle());
    }
}
