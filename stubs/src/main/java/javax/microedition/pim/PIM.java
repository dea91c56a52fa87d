/*
 * Stand-in for the JSR-75 PIM API (javax.microedition.pim), which no Maven registry serves: the
 * phone's address book and calendar. Only the members the CRM calls, with the JSR-75 values.
 * It belongs on the emulator's classpath, never inside the MIDlet's jar. The data lives in the
 * file named by the system property "pim.store" (an empty store in memory when it is not set);
 * "pim.denied=true" refuses access as a phone does. See PimStore for the file format.
 */
package javax.microedition.pim;

public abstract class PIM {

    public static final int CONTACT_LIST = 1;
    public static final int EVENT_LIST = 2;

    public static final int READ_ONLY = 1;
    public static final int READ_WRITE = 3;

    protected PIM() {
    }

    public static PIM getInstance() {
        return PimStore.getStore();
    }

    public abstract PIMList openPIMList(int pimListType, int mode) throws PIMException;
}
