/*
 * Routes a paged screen's commands to its navigation: next and back step through the pages, save
 * calls onLastPage, and cancel leaves the screen.
 */
package app.crm;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class PagedScreenCommandListener implements CommandListener
{
   PagedScreenCommandListener(PagedScreen screen)
   {
      this.screen = screen;
   }

   public final void commandAction(Command command, Displayable displayable)
   {
      // Commands are matched with ==, so they must be the instances held by the screen's Commands
      // object; any other command is ignored.
      if (command == PagedScreen.getCommandsOf(screen).getNext())
         screen.nextPage();
      else if (command == PagedScreen.getCommandsOf(screen).getBack())
         screen.previousPage();
      else if (command == PagedScreen.getCommandsOf(screen).getSave())
         screen.onLastPage();
      else if (command == PagedScreen.getCommandsOf(screen).getCancel())
         screen.cancel();
   }

   private final PagedScreen screen;
}
