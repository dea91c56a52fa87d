/*
 * STAND-IN switch shared by the billing stand-in (javax.microedition.payment.TransactionModule) and
 * the SMS gateway stand-in (org.microemu.cldc.sms.Connection): both answer "not paid" unless a
 * test's own call set answerPaid(true). Nothing in the MIDlet or the emulator sets it.
 */
package standin;

public final class Payments {

    private static volatile boolean paid;

    private Payments() {
    }

    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    public static boolean paid() {
        return paid;
    }
}
