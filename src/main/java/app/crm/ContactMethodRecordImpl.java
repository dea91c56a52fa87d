/*
 * Concrete contact-method wrapper that ContactModel creates for loaded rows and casts back to when
 * saving; the constructors only delegate.
 */
package app.crm;

import sjs.me.mycrm.domain.contactMethod.ContactMethod;

/**
 * Wrapper for contact method details.
 */
public final class ContactMethodRecordImpl extends ContactMethodRecord {

  public ContactMethodRecordImpl() {
    super();
  }

  public ContactMethodRecordImpl(ContactMethod contactMethod) {
    super(contactMethod);
  }
}
