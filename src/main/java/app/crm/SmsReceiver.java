package app.crm;

import javax.microedition.io.Connector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Waits on a push port for the answer to a payment SMS. storeName is the record store LicenseLibrary
 * falls back on for an awaited answer's port (first record) and hexadecimal time (seventh), and
 * clears after a day.
 */
final class SmsReceiver extends Thread {
    static String storeName = "lmsms";
    private int port;
    private String sender;
    private MessageConnection connection;
    private String answer;

    SmsReceiver(int port) {
        this.port = port;
    }

    public void run() {
        try {
            Message message;
            do {
                // Messages from other senders are skipped; the loop ends only on a match or an
                // exception.
                message = connection.receive();
            } while (message.getAddress().indexOf(sender) == -1);
            // A non-text message throws ClassCastException, caught below, so answer stays null.
            answer = ((TextMessage) message).getPayloadText();
        } catch (Exception e) {
        }
        synchronized (this) {
            // Wakes receive before its timeout, whether an answer came or not.
            notifyAll();
        }
    }

    /** The text the sender answers within timeout milliseconds, or null. */
    synchronized String receive(String sender, int timeout) {
        this.sender = sender;
        try {
            connection = (MessageConnection) Connector.open("sms://:" + port);
            // Started while holding the lock, so run's notifyAll can only come once wait has
            // released it.
            start();
            wait(timeout);
            // Closed whether an answer came or the wait timed out.
            connection.close();
        } catch (Exception e) {
        }
        // Null when no answer came in time or anything failed.
        return answer;
    }
}
