/*
 * STAND-IN for the phone's SMS and for the operator's premium SMS payment gateway, which no
 * registry serves (MicroEmulator's own "sms" protocol, microemu-jsr-120, is not published).
 * MicroEmulator's Connector opens "sms://..." through the class org.microemu.cldc.sms.Connection,
 * so this class belongs on the emulator's classpath, never inside the MIDlet's jar.
 *
 * "sms://:port" receives what arrives on that port of this phone (kept until received).
 * "sms://number" sends to the gateway: a message's text ends with the port of this phone its
 * answer is awaited on. When the connection is closed, the gateway answers the messages sent on
 * it, once, on that port and from its number: "1", not charged. It answers "0" (charged) only
 * after a test called standin.Payments.answerPaid(true).
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

import standin.Payments;

public class Connection implements ConnectionImplementation, MessageConnection {

    /** port -> Vector of the messages that arrived on it */
    private static final Hashtable ports = new Hashtable();

    /** what the gateway received: "number text" per message */
    private static final Vector sent = new Vector();

    /** "sms://number" to send to, or null for a connection receiving on port */
    private String address;

    private int port;

    /** the port the answer to the messages sent goes to, 0 before any was sent */
    private int answerPort;

    private boolean closed;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
            throws IOException {
        Connection connection = new Connection();
        if (name.startsWith("sms://:")) {
            connection.port = Integer.parseInt(name.substring("sms://:".length()));
        } else {
            connection.address = name;
        }
        return connection;
    }

    /**
     * The type is ignored: always a text message, where JSR-120 gives a binary one for
     * BINARY_MESSAGE.
     */
    public Message newMessage(String type) {
        return new Text(address, null);
    }

    public void send(Message msg) throws IOException {
        if (address == null || closed) {
            throw new IOException("not a sending connection");
        }
        String text = ((TextMessage) msg).getPayloadText();
        sent.addElement(address.substring("sms://".length()) + " " + text);
        // Unlike a real send, the text is parsed: one not ending in a port number throws
        // NumberFormatException, after being recorded.
        answerPort = Integer.parseInt(text.substring(text.lastIndexOf(' ') + 1));
    }

    public Message receive() throws IOException {
        Vector queue = queue(port);
        synchronized (queue) {
            while (queue.isEmpty()) {
                if (closed) {
                    throw new InterruptedIOException("closed");
                }
                try {
                    queue.wait();
                } catch (InterruptedException e) {
                    throw new InterruptedIOException("interrupted");
                }
            }
            Message message = (Message) queue.elementAt(0);
            queue.removeElementAt(0);
            return message;
        }
    }

    public void close() {
        closed = true;
        Vector queue = queue(address == null ? port : answerPort);
        synchronized (queue) {
            if (address != null && answerPort != 0) {
                queue.addElement(new Text(address, Payments.paid() ? "0" : "1"));
            }
            queue.notifyAll();
        }
    }

    /** For tests: the messages the gateway received so far, each as "number text". */
    public static Vector sent() {
        return sent;
    }

    private static synchronized Vector queue(int port) {
        Integer key = new Integer(port);
        Vector queue = (Vector) ports.get(key);
        if (queue == null) {
            queue = new Vector();
            ports.put(key, queue);
        }
        return queue;
    }

    private static final class Text implements TextMessage {
        private final String address;

        private String text;

        Text(String address, String text) {
            this.address = address;
            this.text = text;
        }

        public String getAddress() {
            return address;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String data) {
            text = data;
        }
    }
}
