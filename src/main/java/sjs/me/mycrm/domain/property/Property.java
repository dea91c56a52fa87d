/*
 * Declares accessors for a property's integer ID, string key and string value, extending
 * BeanModel.
 */
package sjs.me.mycrm.domain.property;

import sjs.me.domain.BeanModel;

public interface Property extends BeanModel {
    public Integer getPropertyID();
    public void setPropertyID(Integer propertyID);
    public String getKey();
    public void setKey(String key);
    public String getValue();
    public void setValue(String value);
}
