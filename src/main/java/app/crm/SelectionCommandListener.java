/*
 * Routes the selection list's commands: Cancel leaves the list, the select and deselect commands
 * change its check marks, and Delete shows a confirmation before anything is removed.
 */
package app.crm;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class SelectionCommandListener implements CommandListener {
  private final DomainController controller;
  
  SelectionCommandListener (DomainController controller) {
    this.controller = controller;
  }
  
  public final void commandAction (Command cmd, Displayable screen) {
    if (cmd == DomainController.commandsOf (controller).getCancel ()) {
      controller.cancel ();
    } else if (cmd == DomainController.commandsOf (controller).getSelectAll ()) {
      // Select All and Deselect All pass true or false to the shared Screen.selectAll helper for
      // the whole selection list.
      Screen.selectAll (DomainController.selectionListOf (controller), true);
    } else if (cmd == DomainController.commandsOf (controller).getDeselectAll ()) {
      Screen.selectAll (DomainController.selectionListOf (controller), false);
    } else if (cmd == DomainController.commandsOf (controller).getSelect ()) {
      // Select and Deselect pass true or false to Screen.toggleSelected for the same list.
      Screen.toggleSelected (DomainController.selectionListOf (controller), true);
    } else if (cmd == DomainController.commandsOf (controller).getDeselect ()) {
      Screen.toggleSelected (DomainController.selectionListOf (controller), false);
    } else if (cmd == DomainController.commandsOf (controller).getDelete ()) {
      controller.showConfirm ();        
    }
  }
  
}
