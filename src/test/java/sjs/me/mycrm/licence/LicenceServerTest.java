package sjs.me.mycrm.licence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.app.util.MIDletSystemProperties;

import standin.LicenceServer;

/** The licence library against the licence server stand-in, which refuses everything. */
public class LicenceServerTest extends LicenceTestCase {

    private LicenceServer server;

    @Before
    public void startServer() throws Exception {
        // A new server for each test, so requests() holds only this test's requests.
        server = new LicenceServer(0, new File(System.getProperty("java.io.tmpdir"), "licence-server-test.p12"));
        server.trustInThisJvm();
        // Tells the library which server to use. Cleared after each test.
        MIDletSystemProperties.setProperty("licence.server", server.url());
    }

    @After
    public void stopServer() {
        MIDletSystemProperties.clearProperty("licence.server");
        server.stop();
    }

    @Test
    public void theUpdateCheckIsRefusedAndTheApplicationIsToldToEnd() throws Exception {
        startTlm();
        assertEquals("Connect to the licence server now?", waitFor(Alert.class).getString());
        fire("Ok");
        waitForAlert("The licence server refused the request.");
        assertTrue(server.requests().get(0).contains("OPERATION=132"));
        fire("Back");
        // the application is told to end, and does (its "App DESTROYED by TLM" alert goes with it)
        waitForDestroyed();
        // The refusal leaves no licence.
        assertEquals(15, licenceStatus());
    }

    @Test
    public void aLicenceCodeIsCheckedByTheFormThenRefusedByTheServer() throws Exception {
        startTlm();
        waitFor(Alert.class);
        fire("Cancel");
        waitForTitle("TLM Test");
        // nothing in the library opens the licence code screen; open it as its caller would
        Object screen = appClass("app.crm.LicenseScreen").newInstance();
        call(screen, "show");
        Form form = (Form) waitForTitle("TLM Test MIDlet");
        // The form gets its items after show returns. This polls with no time limit.
        while (!(form.get(form.size() - 1) instanceof TextField)) {
            Thread.sleep(20);
        }
        TextField code = (TextField) form.get(form.size() - 1);

        code.setString("12345");
        fire("Ok");
        // Too few digits are refused by the form itself, with this message.
        assertEquals("The licence code must have 12 digits.", waitFor(Alert.class).getString());
        fire("Back");
        waitFor(Form.class);

        // MicroEmulator takes a NUMERIC field's text for an int, which 12 digits exceed; a phone's
        // keypad enters them, so the digits are put into the field as typed
        Field text = TextField.class.getDeclaredField("field");
        text.setAccessible(true);
        text.set(code, "123456789012");
        fire("Ok");
        waitForAlert("The licence server refused the request.");
        // The last request is the one the code was sent with.
        assertTrue(server.requests().get(server.requests().size() - 1).contains("LICENSE_CODE=123456789012"));
        fire("Back");
        // Back returns to the same code form.
        assertEquals(form, waitFor(Form.class));
        assertEquals(15, licenceStatus());
    }
}
