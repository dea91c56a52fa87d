/*
 * Bean contract for a customer record: a getter and setter each for an Integer ID, a name, a short
 * status value and a URL.
 */
package sjs.me.mycrm.domain.customer;

import sjs.me.domain.BeanModel;

public interface Customer extends BeanModel {
    
    public void setCustomerID(Integer customerID);
    
    public Integer getCustomerID();

    public void setName(String name);
    
    public String getName();
    public void setStatus(short status);
    
    public short getStatus();
    
    public void setUrl(String url);
    
    public String getUrl();

}
