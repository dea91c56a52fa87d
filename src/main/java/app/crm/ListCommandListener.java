/*
 * Routes the list screen's commands to the controller, passing the list's highlighted row to the
 * commands that act on a single item.
 */
package app.crm;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

final class ListCommandListener implements CommandListener {
  private final DomainController controller;
  
  ListCommandListener (DomainController controller) {
    this.controller = controller;
  }
  
  public final void commandAction (Command cmd, Displayable screen) {
    if (cmd == DomainController.commandsOf (controller).getSelect ()) {
      // Select shows the highlighted row in the view form, paged when the list holds more than one
      // item.
      controller.showSelected ( ( (List)DomainController.listScreenOf (controller)).getSelectedIndex ());
    } else if (cmd == DomainController.commandsOf (controller).getDelete ()) {
      // Delete removes nothing here; it opens the checkable selection list.
      controller.showSelectionList ();
    } else if (cmd == DomainController.commandsOf (controller).getBack ()) {
      controller.back ();
    } else if (cmd == DomainController.commandsOf (controller).getEdit ()) {
      // Edit opens the highlighted row in the editable detail form.
      controller.selectItem ( ( (List)DomainController.listScreenOf (controller)).getSelectedIndex ());
    } else if (cmd == DomainController.newCommandOf (controller)) {
      // The new-item command opens a blank detail form for a new item.
      controller.showDetail (false);
    }
  }
}
