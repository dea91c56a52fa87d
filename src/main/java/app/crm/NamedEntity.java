/*
 * Wraps a Customer domain object and four child lists: addresses, contacts, notes and tasks. Each
 * list is fetched lazily by customer id from its DAO, wrapped in a record class and cached until
 * replaced. save writes the customer, then deletes each child or stamps it with the customer id
 * and saves it, in the order addresses, contacts, notes, tasks. Children cascade further through
 * their own save. delete only sets the DML type and calls save. The status type is resolved
 * through RegistryItem with a lazily cached class, and a named fallback is written back.
 */
package app.crm;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import sjs.me.mycrm.domain.address.Address;
import sjs.me.mycrm.domain.contact.Contact;
import sjs.me.mycrm.domain.customer.Customer;
import sjs.me.mycrm.domain.note.Note;
import sjs.me.mycrm.domain.task.Task;

import alravex.sql.SQLException;

/**
 * Wrapper class for Customer entities.
 */
public abstract class NamedEntity extends Entity {

  /**
   * Package-visible; CustomerRecord reads it as super.customer.
   */
  Customer customer = null;
  /**
   * Each list is null until its getter loads it or a setter replaces it; save reads them through
   * the getters.
   */
  private Vector addresses;
  private Vector contacts;
  private Vector notes;
  private Vector tasks;
  /**
   * Shared by all instances and filled by loadClass on the first call to getStatusType.
   */
  private static Class customerStatusClass;

  protected NamedEntity() {
    // Asks the customer DAO for a new Customer; the other constructor wraps one already loaded.
    this.customer = daos.getCustomerDao().newCustomer();
  }

  protected NamedEntity(Customer customer) {
    this.customer = customer;
  }

  /**
   * The Customer name.
   */
  public final String getName() {
    return customer.getName();
  }

  public final void setName(String name) {
    customer.setName(name);
  }

  /**
   * The Customer status.
   */
  public final CustomerStatusType getStatusType() {
    // Finds the registry item whose id equals the stored status.
    CustomerStatusType attr = ((CustomerStatusType)RegistryItem.findById((customerStatusClass == null ? (customerStatusClass = loadClass("app.crm.CustomerStatusType")) : customerStatusClass), customer.getStatus()));
    if (attr == null) {
      // With no match, the item with this name is used and its id is written to the customer, so
      // calling this getter can change the record.
      attr = ((CustomerStatusType)RegistryItem.findByName((customerStatusClass == null ? (customerStatusClass = loadClass("app.crm.CustomerStatusType")) : customerStatusClass), "CUSTOMER_STATUS_TYPE"));
      setStatusType(attr);
    }
    return attr;
  }

  public final void setStatusType(CustomerStatusType attr)  {
    customer.setStatus(attr.getId());
  }

  /**
   * The Customer url.
   */
  public final String getUrl() {
    return customer.getUrl();
  }

  public final void setUrl(String url) {
    customer.setUrl(url);
  }

  /**
   *  The created datetime.
   */
  public final Date getCreatedAt() {
    return customer.getCreatedAt();
  }

  /**
   *  The updated datetime.
   */
  public final Date getUpdatedAt() {
    return customer.getUpdatedAt();
  }

  /**
   * The Addresses.
   */ 
  public final Vector getAddresses() throws SQLException {
    if (addresses == null) {
      Vector addressList = daos.getAddressDao().findByCustomer(customer.getCustomerID());
      // Capacity is twice the row count, or 5 with no rows; 4 rows give 8.
      addresses = new Vector(addressList.size() > 0 ? (addressList.size() << 1) : 5);

      Enumeration addressEnum = addressList.elements();
      while (addressEnum.hasMoreElements()) {
        addresses.addElement(new AddressRecordImpl((Address)addressEnum.nextElement()));
      }
    }
    return addresses;
  }

  /**
   * Sets the Addresses.
   */ 
  public final void setAddresses(Vector addressList) {
    // Replaces the cached list; save casts every element to AddressRecordImpl, so the list must
    // hold only that type.
    addresses = addressList;
  }

  /**
   * The Contacts.
   */ 
  public final Vector getContacts() throws SQLException {
    if (contacts == null) {
      Vector contactList = daos.getContactDao().findByCustomer(customer.getCustomerID());
      // Rows are wrapped in ContactRecord, which save casts back to.
      contacts = new Vector(contactList.size() > 0 ? (contactList.size() << 1) : 5);

      Enumeration contactEnum = contactList.elements();
      while (contactEnum.hasMoreElements()) {
        contacts.addElement(new ContactRecord((Contact)contactEnum.nextElement()));
      }
    }
    return contacts;
  }

  /**
   * Sets the Contacts.
   */ 
  public final void setContacts(Vector contactList) {
    // Replaces the cached list. save casts each element to ContactRecord.
    contacts = contactList;
  }

  /**
   * The Notes.
   */ 
  public final Vector getNotes() throws SQLException {
    if (notes == null) {
      // Notes are looked up by customer id through findByCustomerId and wrapped as NoteRecordImpl,
      // which save casts back to.
      Vector noteList = daos.getNoteDao().findByCustomerId(customer.getCustomerID());

      notes = new Vector(noteList.size() > 0 ? (noteList.size() << 1) : 5);

      Enumeration noteEnum = noteList.elements();
      while (noteEnum.hasMoreElements()) {
        notes.addElement(new NoteRecordImpl((Note)noteEnum.nextElement()));
      }
    }
    return notes;
  }

  /**
   * Sets the Notes.
   */ 
  public final void setNotes(Vector noteList) {
    // Replaces the cache; save casts each element to NoteRecordImpl.
    notes = noteList;
  }

  /**
   * The Tasks.
   */ 
  public final Vector getTasks() throws SQLException {
    if (tasks == null) {
      // Rows are wrapped in TaskRecord, the type save casts back to.
      Vector taskList = daos.getTaskDao().findByCustomer(customer.getCustomerID());

      tasks = new Vector(taskList.size() > 0 ? (taskList.size() << 1) : 5);

      Enumeration taskEnum = taskList.elements();
      while (taskEnum.hasMoreElements()) {
        tasks.addElement(new TaskRecord((Task)taskEnum.nextElement()));
      }
    }
    return tasks;
  }

  public final void delete() throws SQLException {
    customer.setDMLType(DmlType.DELETE);
    save();
  }

  /**
   * Saves Customer (including Addresses, Contacts, Notes and Tasks).
   * <p>
   * @throws SQLException
   */
  public void save() throws SQLException {
    // customer
    if (DmlType.INSERT.equals(customer.getDMLType()) || DmlType.UPDATE.equals(customer.getDMLType()) ) {
      // Not final, because CustomerRecord overrides save. On insert or update, the customer is written
      // before its children; on delete, it is written after them. With no DML type, only the
      // children are saved.
      daos.getCustomerDao().save(customer);
    }

    // addresses
    Enumeration addressEnum = getAddresses().elements();
    // Every child loop reads the customer's DML type, not the child's, to choose between delete
    // and save.
    AddressRecord addressRecord = null;
    while (addressEnum.hasMoreElements()) {
      addressRecord = (AddressRecordImpl)addressEnum.nextElement();
      if (DmlType.DELETE.equals(customer.getDMLType())) { 
        // Each child's delete marks it for deletion and calls its save; a ContactRecord in turn
        // deletes its contact methods.
        addressRecord.delete();
      } else {
        // Stamped after the customer has been written, so on insert each child carries the id the
        // customer holds at that point.
        addressRecord.address.setCustomerID(customer.getCustomerID());
        addressRecord.save();
      }
    }

    // contacts
    Enumeration contactEnum = getContacts().elements();
    ContactModel contactRecord = null;
    while (contactEnum.hasMoreElements()) {
      contactRecord = (ContactRecord)contactEnum.nextElement();
      if (DmlType.DELETE.equals(customer.getDMLType())) { 
        contactRecord.delete();
      } else {
        contactRecord.contact.setCustomerID(customer.getCustomerID());
        contactRecord.save();
      }
    }

    // notes
    Enumeration noteEnum = getNotes().elements();
    NoteRecord noteRecord = null;
    while (noteEnum.hasMoreElements()) {
      noteRecord = (NoteRecordImpl)noteEnum.nextElement();
      if (DmlType.DELETE.equals(customer.getDMLType())) { 
        noteRecord.delete();
      } else {
        noteRecord.note.setCustomerID(customer.getCustomerID());
        noteRecord.save();
      }
    }

    // tasks
    Enumeration taskEnum = getTasks().elements();
    TaskRecord taskRecord = null;
    while (taskEnum.hasMoreElements()) {
      taskRecord = (TaskRecord)taskEnum.nextElement();
      if (DmlType.DELETE.equals(customer.getDMLType())) { 
        taskRecord.delete();
      } else {
        taskRecord.task.setCustomerID(customer.getCustomerID());
        taskRecord.save();
      }
    }

    if (DmlType.DELETE.equals(customer.getDMLType())) {
      daos.getCustomerDao().save(customer);
    }
  }

  /**
   * Rejects a missing name with an IS_MANDATORY message naming the CUSTOMER$NAME field; null means
   * no problem was found.
   */
  public final LocalizedString validate() {
    // name is mandatory
    if (customer.getName() == null) {
      StringArg param = new StringArg("CUSTOMER$NAME", 0);
      return new LocalizedString("IS_MANDATORY", new StringArg[] { param });
    }

    return null;
  }

    /**
     * Wraps ClassNotFoundException in the unchecked NoClassDefFoundError, so getStatusType needs
     * no throws clause.
     */
    private static Class loadClass(String className) { 
        
        try { 
            return Class.forName(className); 
        } catch (ClassNotFoundException exception) { 
            throw new NoClassDefFoundError(exception.getMessage()); 
        } 
    } 
    
}
