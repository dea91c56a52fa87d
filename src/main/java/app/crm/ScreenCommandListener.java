/*
 * Dispatches a form screen's commands: search passes the form's supplied result to handleResult,
 * and back returns to the previous screen.
 */
package app.crm;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class ScreenCommandListener implements CommandListener
{
   ScreenCommandListener(FormScreen screen)
   {
      this.screen = screen;
   }

   public final void commandAction(Command command, Displayable displayable)
   {
      // The form must implement Supplier, or choosing search throws ClassCastException.
      if (command == FormScreen.getCommands(screen).getSearch())
         screen.handleResult(((Supplier )FormScreen.getFormOf(screen)).get());
      else if (command == FormScreen.getCommands(screen).getBack())
         screen.back();
   }

   private final FormScreen screen;
}
