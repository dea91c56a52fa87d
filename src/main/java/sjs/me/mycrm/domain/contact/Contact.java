/*
 * Declares the contact record's properties on top of BeanModel as get/set pairs: name parts,
 * title, salutation, date of birth, uid, and three Integer links named customerID, managerID and
 * assistantID.
 */
package sjs.me.mycrm.domain.contact;

import java.util.Date;

import sjs.me.domain.BeanModel;

public interface Contact extends BeanModel
{

	public abstract Integer getContactID();

	public abstract void setContactID(Integer contactID);

	public abstract String getFirstName();

	public abstract void setFirstName(String firstName);

	public abstract String getLastName();

	public abstract void setLastName(String lastName);

	public abstract String getTitle();

	public abstract void setTitle(String title);

	public abstract String getSalutation();

	public abstract void setSalutation(String salutation);

	public abstract Date getDateOfBirth();

	public abstract void setDateOfBirth(Date dateOfBirth);

	public abstract String getUid();

	public abstract void setUid(String uid);

	/**
	 * These three ids use the Integer wrapper, so a link with no value can be held as null instead
	 * of as a number.
	 */
	public abstract Integer getCustomerID();

	public abstract void setCustomerID(Integer customerID);

	public abstract Integer getManagerID();

	public abstract void setManagerID(Integer managerID);

	public abstract Integer getAssistantID();

	public abstract void setAssistantID(Integer assistantID);

}
