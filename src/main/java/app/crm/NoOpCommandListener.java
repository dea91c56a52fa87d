/*
 * Listener whose commandAction ignores every command, so commands on its displayable do nothing.
 */
package app.crm;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class NoOpCommandListener implements CommandListener
{
   public final void commandAction(Command command, Displayable displayable)
   {
   }
}
