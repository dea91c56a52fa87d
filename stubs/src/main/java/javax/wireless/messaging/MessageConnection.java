/*
 * Stand-in for the JSR-120 Wireless Messaging API; see Message. Connector.open("sms://number")
 * gives a connection that sends to the number, Connector.open("sms://:port") one that receives
 * what arrives on that port of this phone.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;

    /** Waits for the next message; closing the connection ends the wait with an IOException. */
    Message receive() throws IOException;
}
