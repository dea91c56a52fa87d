/*
 * Sends the text screen back to the previous screen when its back command is chosen.
 */
package app.crm;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class TextScreenCommandListener implements CommandListener
{
   TextScreenCommandListener(TextScreen screen)
   {
      this.screen = screen;
   }

   public final void commandAction(Command command, Displayable displayable)
   {
      // Matches by identity against the current Commands instance, and ignores every other
      // command.
      if (command == Commands.getInstance().getBack())
         screen.back();
   }

   private final TextScreen screen;
}
