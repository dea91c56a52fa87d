/*
 * StringItem whose label key is translated through Labels and whose text UiFormat produces. Flags
 * become yes/no text, registry items show their localized name, setDate uses style 0, and both
 * setDateTime and the Date constructor use style 1.
 */
package app.crm;

import java.util.Date;

import javax.microedition.lcdui.StringItem;

public final class LabeledStringItem extends StringItem {

  public LabeledStringItem(String label) {
    super(Labels.getInstance().translate(label), null);
  }
  
  public LabeledStringItem(String label, Date val) {
    super(Labels.getInstance().translate(label), UiFormat.formatDateTime(val, 1));
  }

  public LabeledStringItem(String label, String val) {
    super(Labels.getInstance().translate(label), val);
  }


  public final void setFlag(boolean val) { super.setText(UiFormat.yesNo(val)); }

  public final void setDate(Date val) {
    super.setText(UiFormat.formatDateTime(val, 0));
  }

  public final void setDateTime(Date val) {
    super.setText(UiFormat.formatDateTime(val, 1));
  }


  public final void setItem(RegistryItem item) { 
    super.setText(UiFormat.localizedName(item));
  }
}
