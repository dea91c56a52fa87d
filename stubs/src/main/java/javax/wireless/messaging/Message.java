/*
 * Stand-in for the JSR-120 Wireless Messaging API (javax.wireless.messaging), which no Maven
 * registry serves: only the members the licence library calls. The messages go through the
 * stand-in org.microemu.cldc.sms.Connection. It belongs on the emulator's classpath, never inside
 * the MIDlet's jar.
 */
package javax.wireless.messaging;

public interface Message {

    /** "sms://" and the number the message comes from or goes to. */
    String getAddress();
}
