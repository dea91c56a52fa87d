/*
 * Holds only constructors; the public one ignores its byte argument and delegates.
 */
package app.crm;

public class AbstractDao {

  public AbstractDao(byte obfuscator) {
    this();
  }

  private AbstractDao() {
    super();
  }
}
