/*
 * Stand-in for the JSR-75 PIM API (javax.microedition.pim): the checked exception of the PIM
 * calls. Only the members the CRM calls. See PIM.java.
 */
package javax.microedition.pim;

public class PIMException extends Exception {

    public PIMException(String detailMessage) {
        super(detailMessage);
    }
}
