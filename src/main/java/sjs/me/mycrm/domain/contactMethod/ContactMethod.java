/*
 * Declares a contact method: an Integer id, a String value, a short type code and the Integer
 * contactID of its contact.
 */
package sjs.me.mycrm.domain.contactMethod;

import sjs.me.domain.BeanModel;

public interface ContactMethod extends BeanModel
{

	public abstract Integer getContactMethodID();

	public abstract void setContactMethodID(Integer contactMethodID);

	public abstract String getValue();

	public abstract void setValue(String value);

	public abstract short getType();

	public abstract void setType(short type);

	public abstract Integer getContactID();

	public abstract void setContactID(Integer contactID);

}
