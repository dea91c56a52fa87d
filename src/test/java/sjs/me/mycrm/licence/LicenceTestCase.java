package sjs.me.mycrm.licence;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import sjs.me.mycrm.MidletTestCase;

/** The licence test MIDlet: its main form's buttons, and the licence status its screens do not show. */
public abstract class LicenceTestCase extends MidletTestCase {

    /**
     * The class name passed to startMidlet.
     */
    static final String TLM = "sjs.me.mycrm.licence.TanlaTestMIDlet";

    private MIDlet midlet;

    /** Starts the licence test MIDlet and presses Start TLM, which runs the library's licence check. */
    void startTlm() throws Exception {
        // Kept so that press can call the MIDlet's own command handler.
        midlet = startMidlet(TLM);
        press("Start TLM");
    }

    /** Presses one of the main form's buttons, as the phone's select key does on it. */
    void press(String button) throws Exception {
        // Every item on the main form is taken to be a StringItem; any other item fails the cast.
        Form form = (Form) waitForTitle("TLM Test");
        for (int i = 0; i < form.size(); i++) {
            if (button.equals(((StringItem) form.get(i)).getText())) {
                ((ItemCommandListener) midlet).commandAction(new Command("Select", Command.ITEM, 1), form.get(i));
                return;
            }
        }
        // Fails the test when no item has that text.
        throw new AssertionError("no button " + button);
    }

    /** The status of the library's licence record (1 valid, 15 none). */
    int licenceStatus() throws Exception {
        return (Integer) call(call(appClass("app.crm.LicenseLibrary"), "getLicenseRecord"), "checkStatus");
    }
}
