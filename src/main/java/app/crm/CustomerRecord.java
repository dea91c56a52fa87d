package app.crm;

import sjs.me.mycrm.domain.customer.Customer;

import alravex.sql.SQLException;

/**
 * Wrapper class for Customer entity.
 * Use the save method to insert or update a Customer.
 */
public final class CustomerRecord extends NamedEntity {

  /**
   * Shared by every CustomerRecord and adjusted only in trial mode.
   */
  private static int customerCount = 0;
  private static TrialLicense limitPolicy;

  static {
    // Runs once, when the class loads, before any customer is saved.
    limitPolicy = TrialLicense.getInstance();
    if (limitPolicy.isTrial()) {
      try {
        // Seeded from the stored customers. If counting fails, the count starts at the limit, so
        // no further inserts are saved.
        customerCount = (short)(DataAccessObjectFactory.getInstance().getCustomerDao().findAll().size());
      } catch (SQLException e) {
        customerCount = limitPolicy.getLimit();
      } 
    }
  }

  public CustomerRecord() {
    super();
  }

  public CustomerRecord(Customer customer) {
    super(customer);
  }

  

  /**
   * Saves the Customer unless that would exceed the trial customer limit.
   * <p>
   * @throws SQLException
   */
  public final void save() throws SQLException {
    // Outside trial mode, or when there is no DML type, the count is left alone and the customer
    // is always saved.
    if (limitPolicy.isTrial() && ((super.customer.getDMLType() != null)) ) {
      // Adds the DmlType code: +1 for insert, 0 for update, -1 for delete. With limit 10 and count
      // 10, an insert makes 11, which resets the count to 10 and returns without saving.
      customerCount += (super.customer.getDMLType().getCode());
      if (customerCount > limitPolicy.getLimit()) {
        customerCount = limitPolicy.getLimit();
        // An insert that is refused returns without an error, so the caller is not told the
        // customer was not saved.
        return;
      }
    }

    super.save();
  }
  

}
