/*
 * Stand-in for the JSR-75 PIM API (javax.microedition.pim): the phone's calendar as an opened
 * list. Only the members the CRM calls. See PIM.java.
 */
package javax.microedition.pim;

public interface EventList extends PIMList {

    Event createEvent();

    void removeEvent(Event item) throws PIMException;
}
