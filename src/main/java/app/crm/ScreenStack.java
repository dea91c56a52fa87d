package app.crm;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;

public final class ScreenStack
{
   /**
    * The byte parameter only makes this constructor public; its value is ignored.
    */
   public ScreenStack(byte unused)
   {
      this();
   }

   private ScreenStack()
   {
      screens = new Vector(5);
   }

   /**
    * A null Displayable is silently skipped.
    */
   public final void push(Displayable displayable)
   {
      if (displayable != null)
         screens.addElement(displayable);
   }

   /**
    * Returns null for an empty stack instead of throwing.
    */
   public final Displayable peek()
   {
      Displayable displayable = null;

      if (screens.size() > 0)
         displayable = (Displayable)screens.lastElement();

      return displayable;
   }

   /**
    * Removes the top and returns the new top, or null when the stack is then empty.
    */
   public final Displayable pop()
   {
      if (screens.size() > 0)
         screens.removeElementAt(screens.size() - 1);
      return peek();
   }

   public Vector screens = null;
}
