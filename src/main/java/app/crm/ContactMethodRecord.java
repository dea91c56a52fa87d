/*
 * Wraps a ContactMethod domain object with typed accessors and hands persistence to the
 * contact-method DAO from Entity.daos. The type is resolved through RegistryItem with a lazily
 * cached class, and falls back to a named item whose id is then written back. delete marks the
 * record for deletion and goes through save. validate reports a missing value as a LocalizedString
 * and returns null when nothing is wrong.
 */
package app.crm;

import java.util.Date;

import sjs.me.mycrm.domain.contactMethod.ContactMethod;

import alravex.sql.SQLException;

/**
 * Wrapper class for a ContactMethod.
 * Use this class to view, create or modify contactMethod information.
 */
public abstract class ContactMethodRecord extends Entity {

  /**
   * Package-visible so ContactModel.save can set the owning contact id before saving.
   */
  ContactMethod contactMethod = null;
  private static Class contactMethodTypeClass;

  protected ContactMethodRecord() {
    this.contactMethod = Entity.daos.getContactMethodDao().createContactMethod();
  }

  protected ContactMethodRecord(ContactMethod contactMethod) {
    this.contactMethod = contactMethod;
  }

  /**
   * The value.
   */
  public final String getValue() {
    return contactMethod.getValue();
  }

  public final void setValue(String value) {
    contactMethod.setValue(value);
  }

  /**
   * The type.
   */
  public final ContactMethodType getType() {
    ContactMethodType attr = ((ContactMethodType)RegistryItem.findById((contactMethodTypeClass == null ? (contactMethodTypeClass = loadClass("app.crm.ContactMethodType")) : contactMethodTypeClass), contactMethod.getType()));
    if (attr == null) {
      // When no registry item matches the stored id, the item with this name is used and its id
      // stored, so reading the type can change the record.
      attr = ((ContactMethodType)RegistryItem.findByName((contactMethodTypeClass == null ? (contactMethodTypeClass = loadClass("app.crm.ContactMethodType")) : contactMethodTypeClass), "CONTACT_METHOD_TYPE"));
      setType(attr);
    }
    return attr;
  }

  public final void setType(ContactMethodType attr)  {
    contactMethod.setType(attr.getId());
  }

  /**
   *  The created date.
   */
  public final Date getCreatedAt() {
    return contactMethod.getCreatedAt();
  }

  /**
   *  The updated date.
   */
  public final Date getUpdatedAt() {
    return contactMethod.getUpdatedAt();
  }

  public final void delete() throws SQLException {
    contactMethod.setDMLType(DmlType.DELETE);
    save();
  }

  /**
   * Saves the ContactMethod.
   * <p>
   * @throws SQLException
   */
  public final void save() throws SQLException {
    Entity.daos.getContactMethodDao().save(contactMethod);
  }

  public final LocalizedString validate() {
    // value is mandatory
    if (contactMethod.getValue() == null) {
      // Passes the field key as the single argument of the IS_MANDATORY message.
      StringArg param = new StringArg("CONTACT_METHOD$VALUE", 0);
      return new LocalizedString("IS_MANDATORY", new StringArg[] { param });
    }

    return null;
  }

    /**
     * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError for use
     * inside getType.
     */
    private static Class loadClass(String className) { 
        
        try { 
            return Class.forName(className); 
        } catch (ClassNotFoundException exception) { 
            throw new NoClassDefFoundError(exception.getMessage()); 
        } 
    } 
    
}
