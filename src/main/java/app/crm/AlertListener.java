/*
 * Handles the answer to the delete confirmation alert, where Yes starts deleting the items checked
 * in the selection list.
 */
package app.crm;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class AlertListener implements CommandListener {
  private final DomainController controller;
  
  AlertListener (DomainController controller) {
    this.controller = controller;
  }
  
  public final void commandAction (Command cmd, Displayable screen) {
    if (cmd == DomainController.commandsOf (controller).getYes ()) {
      controller.deleteSelected ();
    } else {
      // Any other command, such as No, calls back() on the controller without deleting anything.
      controller.back ();
    }
  }
}
