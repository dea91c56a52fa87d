/*
 * Routes the detail form's commands to the controller: Save validates and stores the item shown,
 * and Cancel drops any unsaved new item and goes back; any other command is ignored.
 */
package app.crm;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class DetailCommandListener implements CommandListener {
  private final DomainController controller;
  
  DetailCommandListener (DomainController controller) {
    this.controller = controller;
  }
  
  public final void commandAction (Command cmd, Displayable screen) {
    if (cmd == DomainController.commandsOf (controller).getSave ()) {
      controller.save ();
    } else if (cmd == DomainController.commandsOf (controller).getCancel ()) {
      controller.cancel ();
    }
  }
}
