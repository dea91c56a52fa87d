package sjs.me.mycrm.licence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Test;
import org.microemu.app.util.MIDletSystemProperties;
import org.microemu.cldc.sms.Connection;

import standin.LicenceServer;
import standin.Payments;

/**
 * Buying from the licence library's offer menu. The offers come only from the licence server; here
 * a catalogue goes through the library's own parser as a server's answer would, and the billing and
 * the SMS gateway are the stand-ins of stubs/, which do not charge.
 */
public class BuyTest extends LicenceTestCase {

    /**
     * System property naming the SMS centre. Only the SMS test sets it, and clearGateway clears
     * it.
     */
    private static final String SMSC = "wireless.messaging.sms.smsc";

    /** The licence server the catalogue names. */
    private String server = "";

    /**
     * Resets the payment answer, the sent messages and the SMS centre so no test sees another's
     * state.
     */
    @After
    public void clearGateway() {
        Payments.answerPaid(false);
        Connection.sent().removeAllElements();
        MIDletSystemProperties.clearProperty(SMSC);
    }

    @Test
    public void aFreeOfferStartsTheLocalTrial() throws Exception {
        openOffers();
        // Entry 2 is the free trial, the third offer in the catalogue.
        select(2);
        assertEquals("HAS_VALID_LICENSE", waitFor(Alert.class).getString());
        assertEquals(1, call(appClass("app.crm.LicenseStore"), "getLicenseStatus"));
    }

    @Test
    public void aBillingOfferEndsUnpaid() throws Exception {
        openOffers();
        // The billing offer is entry 1. Payments answers unpaid unless a test says otherwise.
        select(1);
        assertEquals("SERVICE_FEE_FAILURE", waitFor(Alert.class).getString());
        assertEquals(15, licenceStatus());
    }

    @Test
    public void aPaidOfferWhoseLicenceTheServerRefusesLeadsBackToTheOffers() throws Exception {
        LicenceServer licenceServer = new LicenceServer(0, new File(System.getProperty("java.io.tmpdir"), "licence-server-test.p12"));
        licenceServer.trustInThisJvm();
        // Set before openOffers: the catalogue writes this address as the offer's server.
        server = licenceServer.url();
        try {
            Payments.answerPaid(true);
            openOffers();
            select(1);
            waitForAlert("The licence server refused the request.");
            assertTrue(licenceServer.requests().get(0).contains("OPERATION=65664"));
            fire("Back");
            // Back leads to the same four offers, and the licence status is still none.
            assertEquals(4, ((List) waitForTitle("TLM Test MIDlet")).size());
            assertEquals(15, licenceStatus());
        } finally {
            licenceServer.stop();
        }
    }

    @Test
    public void anSmsOfferAsksForThePhoneNumberThenEndsUnpaidOrChargedAwaitsTheLicence() throws Exception {
        MIDletSystemProperties.setProperty(SMSC, "+358405202000");
        // Entry 0 is the SMS offer. It needs the phone number before anything is sent.
        openOffers();
        select(0);
        assertEquals("This offer needs your phone number.", waitFor(Alert.class).getString());
        fire("Ok");
        ((TextField) waitFor(Form.class).get(0)).setString("+358401234567");
        fire("Ok");
        waitFor(List.class);
        select(0);
        assertEquals("SERVICE_FEE_FAILURE", waitFor(Alert.class).getString());
        // as many messages as the price section counts, to the offer's number, naming the answer's port
        assertEquals(Arrays.asList("12345 BUY 50000", "12345 BUY 50000"), new ArrayList<Object>(Connection.sent()));
        assertEquals(15, licenceStatus());

        // charged, the offer waits for the licence server: no licence yet
        Payments.answerPaid(true);
        fire(Alert.DISMISS_COMMAND);
        press("Start TLM");
        waitForTitle("TLM Test MIDlet");
        select(0);
        assertEquals("LIC_ACTIVATION_PENDING", waitFor(Alert.class).getString());
        assertEquals(15, licenceStatus());
    }

    @Test
    public void aSubMenuOfferShowsItsWaysToPayWithTheirPrices() throws Exception {
        openOffers();
        select(3);
        List ways = (List) waitForTitle("1 year(s)");
        // Worked example: 2500 at divisor 1000 shows as "2.500 KWD", with the symbol after a
        // space. The SMS way costs 2 messages × 1500 = 3000, shown as "3.000 KWD".
        assertEquals(Arrays.asList("2.500 KWD", "5.000 KWD", "3.000 KWD"),
            Arrays.asList(ways.getString(0), ways.getString(1), ways.getString(2)));
    }

    /**
     * The offer menu of a launch that finds the offers an earlier exchange with the licence server
     * kept: on the first launch the library has none and the user declines to fetch them.
     */
    private void openOffers() throws Exception {
        // The first launch finds no licence and no offers; the user declines to fetch them.
        startTlm();
        waitFor(Alert.class);
        fire("Cancel");
        waitForTitle("TLM Test");
        // Stores the catalogue as if the server had sent it, so the next launch lists its four
        // offers.
        call(appClass("app.crm.LicenseLibrary"), "loadData", catalogue(), Boolean.TRUE);
        startTlm();
        assertEquals(4, ((List) waitForTitle("TLM Test MIDlet")).size());
    }

    /**
     * Offers in the layout Notice reads: an SMS offer, a billing offer, a free trial and an offer
     * whose first way to pay is a sub-menu; prices in a currency of three decimals.
     */
    private byte[] catalogue() throws IOException {
        // The reader knows no field names: every write must follow its order exactly, or all later
        // fields shift.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // code, label, detail, currency symbol, number format, symbol first, space before it
        out.writeInt(0);
        out.writeUTF("");
        out.writeUTF("");
        out.writeUTF("KWD");
        out.writeUTF(".");
        out.writeBoolean(false);
        out.writeBoolean(true);
        // Two currency entries, each with divisor 1000, so every price value is in thousandths.
        for (int i = 0; i < 2; i++) {
            // currency, rate, divisor, symbol characters
            out.writeUTF("KWD");
            out.writeUTF("1");
            out.writeInt(1000);
            out.writeUTF("");
        }
        for (int i = 0; i < 6; i++) {
            // region, code, summary, time, server address, name
            out.writeUTF(i == 4 ? server : "");
        }
        out.writeBoolean(true);
        out.writeBoolean(true);
        // trial limits
        out.writeInt(0);
        out.writeInt(0);
        out.writeUTF("");
        // The offer count must equal the number of offer() calls that follow.
        out.writeInt(4);
        // type, unit (3 = days), count; then items as kind, sort key, price section, value, alternative value
        offer(out, 0, 3, 30, new Object[][] { { 3, 0, 1, "12345", "BUY" } });
        offer(out, 2, 0, 0, new Object[][] { { 4, 0, 0, "5000", "0" } });
        offer(out, 4, 3, 7, new Object[0][]);
        // Sort keys 0, 1 and 2 give the order in which the sub-menu lists this offer's three ways
        // to pay.
        offer(out, 0, 3, 365, new Object[][] { { 20, 0, 0, "2500", "" }, { 4, 1, 0, "5000", "0" },
            { 3, 2, 1, "12345", "BUY" } });
        // the published price policy: section 1 is two messages at 1.500
        out.writeBoolean(true);
        out.writeInt(1);
        out.writeUTF("");
        out.writeInt(1);
        out.writeInt(1);
        out.writeInt(1);
        out.writeInt(1);
        out.writeUTF("SMS");
        out.writeUTF("2");
        out.writeUTF("1500");
        out.writeUTF("KWD");
        out.writeBoolean(true);
        out.writeUTF("");
        out.writeUTF("");
        return bytes.toByteArray();
    }

    /**
     * Writes one offer. Fields other than type, unit, count and the items are written as zero,
     * false or empty.
     */
    private static void offer(DataOutputStream out, int type, int unit, int count, Object[][] items)
            throws IOException {
        out.writeBoolean(false);
        out.writeInt(0);
        out.writeByte(type);
        out.writeBoolean(false);
        out.writeByte(0);
        out.writeBoolean(false);
        out.writeBoolean(false);
        out.writeBoolean(false);
        out.writeInt(count);
        out.writeByte(unit);
        out.writeInt(0);
        out.writeUTF("");
        out.writeInt(items.length);
        for (Object[] item : items) {
            // The int literals in the item arrays are boxed as Integer, hence the casts.
            out.writeInt((Integer) item[0]);
            out.writeInt(0);
            out.writeBoolean(false);
            out.writeInt((Integer) item[1]);
            out.writeInt((Integer) item[2]);
            out.writeUTF((String) item[3]);
            out.writeUTF((String) item[4]);
        }
    }
}
