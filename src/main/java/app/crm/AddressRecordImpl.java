/*
 * Concrete address wrapper; both constructors pass straight to AddressRecord, which does the work.
 */
package app.crm;

import sjs.me.mycrm.domain.address.Address;

/**
 * Wrapper for address details.
 */
public final class AddressRecordImpl extends AddressRecord {

  public AddressRecordImpl() {
    super();
  }

  public AddressRecordImpl(Address address) {
    super(address);
  }
}
