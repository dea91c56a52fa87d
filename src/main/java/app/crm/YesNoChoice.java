/*
 * Popup choice with a localized label whose NO and YES entries sit at indexes 0 and 1.
 */
package app.crm;

import javax.microedition.lcdui.ChoiceGroup;

public class YesNoChoice extends ChoiceGroup
{
   /**
    * Creates the choice without the NO and YES entries.
    */
   public YesNoChoice(String label, byte unused)
   {
      super(Labels.getInstance().localize(label), POPUP);
   }

   public YesNoChoice(String label)
   {
      this(label, (byte)0);
      Labels labels = Labels.getInstance();
      append(labels.localize("NO"), null);
      append(labels.localize("YES"), null);
      setYes(false);
   }

   public final boolean isYes()
   {
      // Any index other than 0 counts as yes, including -1 when the group is empty, as it is after
      // the byte-only constructor.
      if (getSelectedIndex() == 0)
         return false;
      else
         return true;
   }

   public final void setYes(boolean state)
   {
      // Index 1 is YES and 0 is NO, in the order the label-only constructor appends them.
      setSelectedIndex(state ? 1 : 0, true);
   }
}
