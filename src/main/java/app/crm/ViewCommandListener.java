/*
 * Routes the commands of the view form that shows one item: Back returns, Edit opens that item in
 * the detail form, and the new-item command starts a blank one.
 */
package app.crm;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class ViewCommandListener implements CommandListener {
  private final DomainController controller;
  
  ViewCommandListener (DomainController controller) {
    this.controller = controller;
  }
  
  public final void commandAction (Command cmd, Displayable screen) {
    if (cmd == DomainController.commandsOf (controller).getBack ()) {
      controller.back ();
    } else if (cmd == DomainController.commandsOf (controller).getEdit ()) {
       // Passing true keeps the current selection instead of creating a new item.
       controller.showDetail (true);
    } else if (cmd == DomainController.newCommandOf (controller)) {
       // The new-item command starts a new item.
       controller.showDetail (false);
    }
  }
}
