package sjs.me.mycrm.licence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.microedition.lcdui.Alert;

import org.junit.Test;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.MIDletSystemProperties;

/** The licence test MIDlet: Start TLM runs the library's licence check, Exit quits. */
public class LicenceCheckTest extends LicenceTestCase {

    /**
     * The alert shown when neither a licence nor any offers are known.
     */
    static final String NO_LICENCE = "Connect to the licence server now?";

    @Test
    public void newInstallHasNoLicenceATrialIsValidUntilItExpiresAndExitQuits() throws Exception {
        startTlm();
        // no licence and no offers known: the library offers to fetch them from the licence server
        assertEquals(NO_LICENCE, waitFor(Alert.class).getString());
        fire("Cancel");

        Class store = appClass("app.crm.LicenseStore");
        // With these arguments the stored licence passes the check.
        call(store, "saveLicense", 1, 0, 0);
        press("Start TLM");
        assertEquals("HAS_VALID_LICENSE", waitFor(Alert.class).getString());
        fire(Alert.DISMISS_COMMAND);

        // With these arguments the stored trial no longer passes, so the check is back to "no
        // licence".
        call(store, "saveLicense", 0, 0, -10);
        press("Start TLM");
        assertEquals(NO_LICENCE, waitFor(Alert.class).getString());
        fire("Cancel");

        press("Exit");
        // Exit ends the MIDlet.
        assertTrue(isDestroyed());
    }

    @Test
    public void aTranslationWithWindowsLineEndsKeepsATextContinuedOnTheNextLine() throws Exception {
        File suite = new File(System.getProperty("java.io.tmpdir"), "tlm-translation");
        File bundle = new File(suite, "com/tanla/i18n/message_en_GB.properties");
        bundle.getParentFile().mkdirs();
        // The line ends in a backslash before CRLF. The properties format joins the next line and
        // drops its leading spaces, so the value must equal NO_LICENCE.
        Files.write(bundle.toPath(), "141=Connect to the licence \\\r\n    server now?\r\n".getBytes("ISO-8859-1"));
        // Selects the en_GB bundle. It is cleared in finally so other tests keep the default
        // locale.
        MIDletSystemProperties.setProperty("microedition.locale", "en-GB");
        try {
            startTlm();
            waitFor(Alert.class);
            fire("Cancel");
            // the translation comes with the suite's classes; the library reads its bundle again
            ((MIDletClassLoader) appClass("app.crm.MessageBundle").getClassLoader()).addURL(suite.toURI().toURL());
            // True means the bundle was read again with the added translation.
            assertEquals(true, call(appClass("app.crm.MessageBundle"), "loadDefaultBundle"));
            press("Start TLM");
            assertEquals(NO_LICENCE, waitFor(Alert.class).getString());
        } finally {
            MIDletSystemProperties.clearProperty("microedition.locale");
        }
    }

    @Test
    public void aLicenceOfAnotherDeviceOrSimIsRefused() throws Exception {
        startTlm();
        waitFor(Alert.class);
        Object manager = call(appClass("app.crm.LicenseLibrary"), "getLicenseRecord");
        String device = (String) call(call(appClass("app.crm.DeviceInfoProvider"), "get"), "getDeviceId");
        // The record uses the device id without its first character, the form that checkStatus
        // accepts as 1.
        Object record = record(device.substring(1), "null");
        set(manager, "activeRecord", record);
        assertEquals(1, call(manager, "checkStatus"));

        set(record, "registrationId", "350000000000001");
        // Another registration id gives status 13.
        assertEquals(13, call(manager, "checkStatus"));

        set(record, "registrationId", device.substring(1));
        set(record, "serialNumber", "001010000000001");
        MIDletSystemProperties.setProperty("phone.imsi", "001010000000002");
        try {
            // The right device with a different SIM gives status 16.
            assertEquals(16, call(manager, "checkStatus"));
        } finally {
            MIDletSystemProperties.clearProperty("phone.imsi");
        }
        // Refusing a licence does not end the MIDlet.
        assertFalse(isDestroyed());
    }

    /** A full licence (type 2) of the test MIDlet's product for the given device and SIM. */
    private Object record(String device, String sim) throws Exception {
        // The record's constructor is not public, so it is opened through reflection.
        Constructor<?> constructor = appClass("app.crm.LicenseRecord").getDeclaredConstructor();
        constructor.setAccessible(true);
        Object record = constructor.newInstance();
        set(record, "prefix", "PRO");
        set(record, "serialPart", "DUCT_ID");
        set(record, "registrationId", device);
        set(record, "btmAddress", "null");
        set(record, "serialNumber", sim);
        set(record, "sourceSerial", "null");
        set(record, "typeCode", "2");
        set(record, "startTime", "0");
        set(record, "endTime", "null");
        return record;
    }

    /**
     * getDeclaredField finds only fields declared on the target's own class, not inherited ones.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
