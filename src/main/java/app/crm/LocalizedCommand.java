/*
 * Command whose label is looked up in Labels by key when it is constructed.
 */
package app.crm;

import javax.microedition.lcdui.Command;

public final class LocalizedCommand extends Command
{
   public LocalizedCommand(String key, int commandType, int priority)
   {
      super(Labels.getInstance().localize( key), commandType, priority);
   }
}
