package app.crm;

import sjs.me.mycrm.domain.contactMethod.ContactMethod;

/**
 * Wrapper for contact method details.
 */
public final class ContactMethod2 extends ContactMethod3 {

  /**
   * Creates a new contact method through the DAO.
   */
  public ContactMethod2() {
    super();
  }

  /**
   * Wraps an existing contact method.
   */
  public ContactMethod2(ContactMethod contactMethod) {
    super(contactMethod);
  }
}
