/*
 * Holds one shared set of localized commands. initialize() must run before getInstance(), which
 * throws until then. Each getter returns the same object every time, so listeners can match
 * commands by identity with ==.
 */
package app.crm;

import javax.microedition.lcdui.Command;

public final class Commands
{
   public static Commands getInstance()
   {
      if (instance == null)
         throw new RuntimeException("Commands has not been initialized. Call Commands.initialize() the first time.");

      return instance;
   }

   /**
    * Each call builds a new instance, so commands handed out by an earlier instance no longer
    * match the new getters under == comparison.
    */
   public static Commands initialize()
   {
      instance = new Commands();
      return instance;
   }

   /**
    * The labels are looked up once, here, through LocalizedCommand, so Labels.getInstance() must
    * already work when initialize() is called.
    */
   private Commands()
   {
      // The type tells the device how to place each command. Among commands of the same type, a
      // lower priority value ranks higher, from 0 to 2.
      back = new LocalizedCommand("BACK", Command.BACK, 0);
      call = new LocalizedCommand("CALL", Command.ITEM, 0);
      cancel = new LocalizedCommand("CANCEL", Command.CANCEL, 0);
      delete = new LocalizedCommand("DELETE", Command.ITEM, 2);
      deselect = new LocalizedCommand("DESELECT", Command.ITEM, 1);
      deselectAll = new LocalizedCommand("DESELECT_ALL", Command.ITEM, 2);
      exit = new LocalizedCommand("EXIT", Command.STOP, 2);
      edit = new LocalizedCommand("EDIT", Command.SCREEN, 2);
      next = new LocalizedCommand("NEXT", Command.SCREEN, 2);
      // NO has the same CANCEL type as cancel but priority 1, so cancel at priority 0 ranks above
      // it when both are on one screen.
      no = new LocalizedCommand("NO", Command.CANCEL, 1);
      new LocalizedCommand("OK", Command.OK, 1);
      previous = new LocalizedCommand("PREVIOUS", Command.SCREEN, 2);
      save = new LocalizedCommand("SAVE", Command.SCREEN, 1);
      search = new LocalizedCommand("SEARCH", Command.SCREEN, 1);
      select = new LocalizedCommand("SELECT", Command.ITEM, 1);
      selectAll = new LocalizedCommand("SELECT_ALL", Command.ITEM, 2);
      new LocalizedCommand("TEXT", Command.ITEM, 0);
      // YES has the OK type with priority 1, just as NO has CANCEL with priority 1, so the two
      // pair up on confirm screens.
      yes = new LocalizedCommand("YES", Command.OK, 1);
   }

   public final LocalizedCommand getBack()
   {
      return back;
   }

   public final LocalizedCommand getCall()
   {
      return call;
   }

   public final LocalizedCommand getCancel()
   {
      return cancel;
   }

   public final LocalizedCommand getDelete()
   {
      return delete;
   }

   public final LocalizedCommand getDeselect()
   {
      return deselect;
   }

   public final LocalizedCommand getDeselectAll()
   {
      return deselectAll;
   }

   public final LocalizedCommand getEdit()
   {
      return edit;
   }

   public final LocalizedCommand getExit()
   {
      return exit;
   }

   public final LocalizedCommand getNext()
   {
      return next;
   }

   public final LocalizedCommand getNo()
   {
      return no;
   }

   public final LocalizedCommand getPrevious()
   {
      return previous;
   }

   public final LocalizedCommand getSave()
   {
      return save;
   }

   public final LocalizedCommand getSearch()
   {
      return search;
   }

   public final LocalizedCommand getSelect()
   {
      return select;
   }

   public final LocalizedCommand getSelectAll()
   {
      return selectAll;
   }

   public final LocalizedCommand getYes()
   {
      return yes;
   }

   private LocalizedCommand back = null;
   /**
    * Set only by initialize(); getInstance() throws while it is null.
    */
   private static Commands instance = null;
   private LocalizedCommand cancel = null;
   private LocalizedCommand call = null;
   private LocalizedCommand delete = null;
   private LocalizedCommand deselect = null;
   private LocalizedCommand deselectAll = null;
   private LocalizedCommand exit = null;
   private LocalizedCommand edit = null;
   private LocalizedCommand next = null;
   private LocalizedCommand no = null;
   private LocalizedCommand previous = null;
   private LocalizedCommand save = null;
   private LocalizedCommand search = null;
   private LocalizedCommand select = null;
   private LocalizedCommand selectAll = null;
   private LocalizedCommand yes = null;
}
