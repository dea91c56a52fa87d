package app.crm;

import sjs.me.mycrm.domain.contact.Contact;

/**
 * Wrapper class for Contact and ContactMethod entities.
 */
public final class ContactRecord extends ContactModel {

  public ContactRecord() {
    super();
  }

  /**
   * ContactController and ContactWizard use this to wrap a contact the DAO has just created.
   */
  public ContactRecord(Contact contact) {
    super(contact);
  }

  /**
   * The full name is created by joining first and last names. 
   */
  public final String getName() {
    // If either name is null, the other is returned, which may itself be null. Otherwise the names
    // are joined with one space, e.g. "Ann" and "Lee" gives "Ann Lee".
    if (this.getFirstName() == null) {
      return this.getLastName();
    } 

    if (this.getLastName() == null) {
      return this.getFirstName();
    }

    // Reached only when both names are present.
    StringBuffer fullName = new StringBuffer();
    fullName.append(this.getFirstName());
    fullName.append(" ");
    fullName.append(this.getLastName());

    return fullName.toString();
  }
}
