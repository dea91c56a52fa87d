/*
 * Interface for a no-argument source of one object; SearchForm implements it.
 */
package app.crm;

public interface Supplier {
  Object get();
}
