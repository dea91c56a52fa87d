package app.crm;

import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMItem;
import javax.microedition.pim.PIMList;

/**
 * Abstract superclass that defines some helper methods for the JSR-75 API.
 */
public abstract class PimSupport {
    /**
     * Fetched on first use and shared by all callers, so that loading this class on a phone
     * without the PIM API does not fail before isSupported can answer.
     */
    public static PIM pim = null;

    /**
     * Returns true if the JSR-75 specification is supported on this device.
     */
    public static boolean isSupported() {
        // The system property is present only on devices that provide JSR-75.
        return System.getProperty("microedition.pim.version") != null;
    }

    /**
     * Return an event list from the PIM, opened for reading and writing.
     */
    public static EventList getEventList() throws PIMException {
        if (pim == null) {
            pim = PIM.getInstance();
        }
        return (EventList)pim.openPIMList(PIM.EVENT_LIST, PIM.READ_WRITE);
    }

    /**
     * Returns the UID of the event, or null if the item, its list or the field is missing.
     */
    public static String getUid(final PIMItem pimItem) {
        if (pimItem == null) {
            return null;
        }
        final PIMList pimList = pimItem.getPIMList();
        if (pimList == null) {
            return null;
        }
        // getString throws when the item holds no value in the field, so that is checked too.
        if (!pimList.isSupportedField(Event.UID) || pimItem.countValues(Event.UID) == 0) {
            return null;
        }
        return pimItem.getString(Event.UID, 0);
    }
}
