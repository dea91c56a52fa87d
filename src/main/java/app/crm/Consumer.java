/*
 * Callback interface that takes one object and returns nothing.
 */
package app.crm;

public interface Consumer {

  void accept(Object obj);
}
