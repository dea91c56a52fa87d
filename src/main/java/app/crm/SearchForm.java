package app.crm;

import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

/**
 * Form with one text field; get returns what the user typed.
 */
public final class SearchForm extends TextForm implements Supplier {
 
  private LocalizedTextField inSearch = null;
  private String initialText = null;

  public SearchForm(String title) {
    // The form title is always "SEARCH"; the argument labels the field.
    super("SEARCH");
    initialText = title;
    // The field is capped at 20 characters.
    inSearch = new LocalizedTextField(initialText, 20, TextField.INITIAL_CAPS_WORD);
    inSearch.setLayout(Item.LAYOUT_VCENTER);
    super.append(inSearch);
  }

  /**
   * Returns the current field text.
   */
  public final Object get() {     
    return inSearch.getString();
  }
}
