/*
 * Declares an address record's fields as getter and setter pairs, on top of BeanModel's creation
 * date, update date and DML type.
 */
package sjs.me.mycrm.domain.address;

import sjs.me.domain.BeanModel;

/**
 * Интерфейс "Адрес" для домена
 */
public interface Address extends BeanModel {

    Integer getAddressID();

    void setAddressID(Integer value);

    short getType();

    void setType(short value);

    String getCountry();

    void setCountry(String value);

    String getPostcode();

    void setPostcode(String value);

    String getPostBox();

    void setPostBox(String value);

    String getProvince();

    void setProvince(String value);

    String getStreet();

    void setStreet(String value);

    String getTown();

    void setTown(String value);

    /**
     * Links the address to its parent record; AddressBean returns this value for the byCustomer
     * index.
     */
    Integer getCustomerID();

    void setCustomerID(Integer value);
}
