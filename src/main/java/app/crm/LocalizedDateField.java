/*
 * Date field with a localized label that starts with no date set.
 */
package app.crm;

import javax.microedition.lcdui.DateField;

public final class LocalizedDateField extends DateField
{
   public LocalizedDateField(String label, int mode)
   {
      super(Labels.getInstance().localize(label), mode);
      setDate(null);
   }
}
