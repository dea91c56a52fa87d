/*
 * Stand-in for the JSR-75 PIM API (javax.microedition.pim): an opened contact or event list.
 * Only the members the CRM calls. See PIM.java.
 */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {

    Enumeration items() throws PIMException;

    boolean isSupportedField(int field);

    void close() throws PIMException;
}
