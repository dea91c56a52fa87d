/*
 * Wraps an Address domain object so callers read and change its fields through typed accessors,
 * and hands persistence to the address DAO from Entity.daos. The no-argument constructor asks that
 * DAO for a fresh Address, while the other adopts one already loaded. The type is resolved through
 * RegistryItem with a class cached in a static field. The owning customer comes from one DAO
 * lookup that is kept for later calls. delete marks the address for deletion and then goes through
 * save, so both end in the same DAO call.
 */
package app.crm;

import java.util.Date;

import sjs.me.mycrm.domain.address.Address;

import alravex.sql.SQLException;

/**
 * Wrapper class for an Address entity.
 * Use this class to view, create or modify Address information.
 */
public abstract class AddressRecord extends Entity {

  /**
   * Package-visible so NamedEntity.save can set the customer id on the address before saving it.
   */
  Address address = null;
  private CustomerRecord customer;
  /**
   * Filled on first use by loadClass and reused by every instance afterwards.
   */
  private static Class addressTypeClass;

  protected AddressRecord() {
    this.address = daos.getAddressDao().createAddress();
  }

  protected AddressRecord(Address address) {
    this.address = address;
  }

  /**
   * The AddressType
   */
  public final AddressType getType() {
    // Looks up the registry item whose id matches the stored type id.
    AddressType attr = ((AddressType)RegistryItem.findById((addressTypeClass == null ? (addressTypeClass = loadClass("app.crm.AddressType")) : addressTypeClass), address.getType()));
    if (attr == null) {
      // When no item matches, falls back to the item with this name and writes its id back, so
      // calling this getter can change the address.
      attr = ((AddressType)RegistryItem.findByName((addressTypeClass == null ? (addressTypeClass = loadClass("app.crm.AddressType")) : addressTypeClass), "ADDRESS_TYPE"));
      setType(attr);
    }
    return attr;
  }

  public final void setType(AddressType attr)  {
    address.setType(attr.getId());
  }

  /**
   * The country
   * */
  public final String getCountry() {
    return address.getCountry();
  }

  public final void setCountry(String country) {
    address.setCountry(country);
  }

  /**
   * The post code
   */
  public final String getPostcode() {
    return address.getPostcode();
  }

  public final void setPostcode(String postcode) {
    address.setPostcode(postcode);
  }

  /**
   * The province
   */
  public final String getProvince() {
    return address.getProvince();
  }

  public final void setProvince(String county) {
    address.setProvince(county);
  }

  /**
   * The street
   */
  public final String getStreet() {
    return address.getStreet();
  }

  public final void setStreet(String street) {
    address.setStreet(street);
  }

  /**
   * The town
   */
  public final String getTown() {
    return address.getTown();
  }

  public final void setTown(String town) {
    address.setTown(town);
  }  

  /**
   *  The created date.
   */
  public final Date getCreatedAt() {
    return address.getCreatedAt();
  }

  /**
   *  The updated date.
   */
  public final Date getUpdatedAt() {
    return address.getUpdatedAt();
  }

  /**
   *  The customer.
   */
  public final CustomerRecord getCustomer() throws SQLException {
    // Loads once and caches the result; returns null while the address has no customer id.
    if ((customer == null) && (address.getCustomerID() != null)) {
      this.customer = new CustomerRecord(Entity.daos.getCustomerDao().findById(address.getCustomerID()));
    }
    return customer;
  }

  public final void delete() throws SQLException {
    address.setDMLType(DmlType.DELETE);
    save();
  }

  /**
   * Saves the address.
   */
  public final void save() throws SQLException {
    Entity.daos.getAddressDao().save(address);
  }

  public final LocalizedString validate() {

    return null;
  }

    /**
     * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so the lazy lookups in
     * getType need no throws clause.
     */
    private static Class loadClass(String className) { 
        
        try { 
            return Class.forName(className); 
        } catch (ClassNotFoundException exception) { 
            throw new NoClassDefFoundError(exception.getMessage()); 
        } 
    } 
    
}
