/*
 * List whose title is a Labels key, translated before the List is built.
 */
package app.crm;

import javax.microedition.lcdui.List;

public class LocalizedList extends List {  

  public LocalizedList(String title, int listType) {
    super(Labels.getInstance().translate(title), listType);
  }
}
