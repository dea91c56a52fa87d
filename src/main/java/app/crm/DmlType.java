package app.crm;

public final class DmlType extends RegistryItem {

  /**
   * The third argument is the change in record count: insert adds one, update adds none, delete
   * removes one.
   */
  public static final DmlType INSERT = new DmlType("INSERT", (short)0,  (short)1);
  public static final DmlType UPDATE = new DmlType("UPDATE", (short)1,  (short)0);
  public static final DmlType DELETE = new DmlType("DELETE", (short)2, (short)-1);

  /**
   * Change in the number of records caused by this operation.
   * Used for the trial limit on the number of customers.
   */
  private short code;

  private DmlType(final String name, final short id, final short code) {
    super(name, id);
    // Each constant registers itself when the class is initialised.
    RegistryItem.register(this);
    this.code = code;
  }

  public final short getCode() {
    return code;
  }

  public final String getCategory() {
    return "DML_TYPE";
  }

}
