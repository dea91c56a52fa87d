/*
 * Shows a fixed information form with one icon and one label. Its title, icon name and label key
 * are each obtained through RecordStoreWrapper.reverseLookup. commandAction responds to the shared
 * cancel and next commands by asking the navigator to go back or show the next screen, and ignores
 * any other command.
 */
package app.crm;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class InfoScreen
    extends TextForm
    implements CommandListener {
   
    private Commands commands = null;
    private AppNavigator navigator = null;
    
    public InfoScreen(AppNavigator navigator) {
        super(RecordStoreWrapper.reverseLookup("303753195323553013196012302330061530061937"));
        this.navigator = navigator;
        append(new ImageItemField(IconCache
            .getInstance()
            .getIcon(RecordStoreWrapper.reverseLookup("50151915134007095313303740"))));
        append(Labels
            .getInstance()
            .getLabel(RecordStoreWrapper.reverseLookup("50040123553013196012302330061530061937")));
        setCommandListener(this);
        commands = Commands.getInstance();
    }
    
    /**
     * Matches commands by identity against the Commands singleton, which is fetched at the end of
     * the constructor.
     */
    public void commandAction(Command command, Displayable displayable) {
        if(command == commands.getCancel()) {
            navigator.goBack();
            return;
        }
        if(command == commands.getNext()) {
            navigator.showNext();
            return;
        }
    }
}
