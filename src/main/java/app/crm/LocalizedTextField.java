package app.crm;

import javax.microedition.lcdui.TextField;

public final class LocalizedTextField extends TextField {

  public LocalizedTextField(String title, int maxSize, int constr){
    super(Labels.getInstance().translate(title), null, maxSize, constr);
    // Takes the initial input mode from the label table under "INPUT_METHOD".
    super.setInitialInputMode(Labels.getInstance().translate("INPUT_METHOD"));
  }

  /**
   * A null text empties the field, as MIDP allows; MicroEmulator's TextField throws on it.
   */
  public void setString(String text) {
    super.setString(text == null ? "" : text);
  }
}
