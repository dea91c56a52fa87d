/*
 * Stand-in for the JSR-75 PIM API (javax.microedition.pim): a calendar entry. Only the constants
 * the CRM uses, with their JSR-75 values. See PIM.java.
 */
package javax.microedition.pim;

public interface Event extends PIMItem {

    int ALARM = 100;
    int END = 102;
    int NOTE = 104;
    int REVISION = 105;
    int START = 106;
    int SUMMARY = 107;
    int UID = 108;
}
