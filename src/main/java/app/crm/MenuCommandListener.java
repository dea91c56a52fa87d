/*
 * Dispatches the import menu's commands to ImportController: cancel, select all, deselect all on
 * its choice, and importing the marked entries.
 */
package app.crm;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class MenuCommandListener implements CommandListener {

    private final ImportController controller;

    MenuCommandListener(ImportController controller) {
        this.controller = controller;
    }

    /**
     * Commands are compared by identity with the controller's shared instances. A command matching
     * none of them is ignored.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == controller.getCommands().getCancel()) {
            controller.cancel();
        }
        else if (c == controller.getCommands().getSelectAll()) {
            Screen.selectAll(controller.getChoice(), true );
        }
        else if (c == controller.getCommands().getDeselectAll()) {
            Screen.selectAll(controller.getChoice(), false);
        }
        else if (c == controller.getImportCommand()) {
            controller.importSelected(controller.getChoice());
        }

    }

}
