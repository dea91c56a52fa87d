/*
 * Wraps a Contact domain object and the list of its contact methods, which is loaded lazily from
 * the contact-method DAO and wrapped as ContactMethodRecordImpl. save cascades: the contact is
 * written first on insert or update and last on delete. In between, each contact method is either
 * deleted or given the contact's id and saved. delete only sets the DML type and calls save, so
 * deleting a contact also deletes its contact methods.
 */
package app.crm;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import sjs.me.mycrm.domain.contact.Contact;
import sjs.me.mycrm.domain.contactMethod.ContactMethod;

import alravex.sql.SQLException;

/**
 * Wrapper class for Contact and ContactMethod entities.
 */
public abstract class ContactModel extends Entity {

  /**
   * Package-visible so NamedEntity.save can set the customer id on it before saving.
   */
  Contact contact = null;
  private CustomerRecord customer;
  private Vector contactMethods;

  protected ContactModel() {
    this.contact = Entity.daos.getContactDao().createContact();
  }

  protected ContactModel(Contact contact) {
    this.contact = contact;
  }

  /**
   * The first name.
   */
  public final String getFirstName() {
    return contact.getFirstName();
  }

  public final void setFirstName(String firstName) {
    contact.setFirstName(firstName);
  }

  /**
   * The last name.
   */
  public final String getLastName() {
    return contact.getLastName();
  }

  public final void setLastName(String lastName) {
    contact.setLastName(lastName);
  }

  /**
   * The title.
   */
  public final String getTitle() {
    return contact.getTitle();
  }

  public final void setTitle(String title) {
    contact.setTitle(title);
  }

  /**
   * The salutation.
   */
  public final String getSalutation() {
    return contact.getSalutation();
  }

  public final void setSalutation(String salutation) {
    contact.setSalutation(salutation);
  }

  /**
   * The date of birth.
   */
  public final Date getDateOfBirth() {
    return contact.getDateOfBirth();
  }

  public final void setDateOfBirth(Date dateOfBirth) {
    contact.setDateOfBirth(dateOfBirth);
  }

  /**
   * The uid.
   */
  public final void setUid(String uid) {
    contact.setUid(uid);
  }  

  /**
   *  The created date.
   */
  public final Date getCreatedAt() {
    return contact.getCreatedAt();
  }

  /**
   *  The updated date.
   */
  public final Date getUpdatedAt() {
    return contact.getUpdatedAt();
  }

  /**
   *  The customer.
   */
  public final CustomerRecord getCustomer() throws SQLException {
    // Looked up once and cached; stays null while the contact has no customer id.
    if ((customer == null) && (contact.getCustomerID() != null)) {
      this.customer = new CustomerRecord(Entity.daos.getCustomerDao().findById(contact.getCustomerID()));
    }
    return customer;
  }

  /**
   * The contact methods.
   */ 
  public final Vector getContactMethods() throws SQLException {
    if (contactMethods == null) {
      Vector contactMethodList = Entity.daos.getContactMethodDao().findByContact(contact.getContactID());
      // Sizes the Vector at twice the row count, or 5 with no rows; 3 rows give capacity 6.
      contactMethods = new Vector(contactMethodList.size() > 0 ? (contactMethodList.size() << 1) : 5);

      Enumeration contactMethodEnum = contactMethodList.elements();
      while (contactMethodEnum.hasMoreElements()) {
        // Each row is wrapped in ContactMethodRecordImpl, which save casts back to.
        contactMethods.addElement(new ContactMethodRecordImpl((ContactMethod)contactMethodEnum.nextElement()));
      }
    }
    return contactMethods;
  }

  /**
   * Sets the contact methods
   */ 
  public final void setContactMethods(Vector contactMethodList) {
    // Replaces the cached list. save casts every element to ContactMethodRecordImpl, so the list must hold
    // only that type.
    contactMethods = contactMethodList;
  }

  public final void delete() throws SQLException {
    contact.setDMLType(DmlType.DELETE);
    save();
  }

  /**
   * Saves Contact and ContactMethods.
   */
  public final void save() throws SQLException {
    // contact
    if (DmlType.INSERT.equals(contact.getDMLType()) || DmlType.UPDATE.equals(contact.getDMLType()) ) {
      // Written before the methods, so they are stamped with the contact id after the contact has
      // been saved.
      Entity.daos.getContactDao().save(contact);
    } 

    // ContactMethod
    Enumeration contactMethodEnum = getContactMethods().elements();
    ContactMethodRecord contactMethodRecord = null;
    while (contactMethodEnum.hasMoreElements()) {
      contactMethodRecord = (ContactMethodRecordImpl)contactMethodEnum.nextElement();
      // Checks the contact's DML type, not the method's; when the contact has no DML type, the
      // contact is not written but each method is still saved.
      if (DmlType.DELETE.equals(contact.getDMLType())) { 
        contactMethodRecord.delete();
      } else {
        contactMethodRecord.contactMethod.setContactID(contact.getContactID());

        contactMethodRecord.save();
      }
    }

    // On delete, the contact row is written only after all its methods have been deleted.
    if (DmlType.DELETE.equals(contact.getDMLType())) {
      Entity.daos.getContactDao().save(contact);
    }
  }

  public final LocalizedString validate() {
    // Returns null for every contact, the value the other validate methods return when nothing is
    // missing.
    return null;
  }
}
