/*
 * Form that passes "SEARCH" to TextForm and holds one 20-character text field labelled with the
 * given key; get() supplies the field's current text.
 */
package app.crm;

import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

public final class SearchForm extends TextForm implements Supplier {
 
  private LocalizedTextField searchField = null;
  private String label = null;

  public SearchForm(String label) {
    super("SEARCH");
    this.label = label;
    searchField = new LocalizedTextField(label, 20, TextField.INITIAL_CAPS_WORD);
    searchField.setLayout(Item.LAYOUT_VCENTER);
    super.append(searchField);
  }

  public final Object get() {     
    return searchField.getString();
  }
}
