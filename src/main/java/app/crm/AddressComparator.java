/*
 * Orders two addresses for Floggy: by street, then by town, with a null value compared as an empty
 * string. The result is always exactly -1, 0 or 1, which AddressDaoBase.insertSorted relies on
 * because it tests for exactly -1.
 */
package app.crm;

import net.sourceforge.floggy.persistence.Comparator;
import net.sourceforge.floggy.persistence.Persistable;

import sjs.me.mycrm.domain.address.Address;

final class AddressComparator implements Comparator {

    /**
     * Orders by street, then town. A null street or town sorts as an empty one.
     */
    public final int compare(Persistable obj1, Persistable obj2) {
        int result;
        Address address1 = (Address)obj1;
        Address address2 = (Address)obj2;
        // A null street sorts before any non-empty street, since "Elm".compareTo("") is positive
        // and gives 1.
        int streetCompare = (address1.getStreet() == null ? "" : address1.getStreet()).compareTo(address2.getStreet() == null ? "" : address2.getStreet());
        if (streetCompare < 0) {
            result = -1;
        } else if (streetCompare > 0) {
            result = 1;
        } else {
            int townCompare = (address1.getTown() == null ? "" : address1.getTown()).compareTo(address2.getTown() == null ? "" : address2.getTown());
            if (townCompare < 0) {
                result = -1;
            } else if (townCompare > 0) {
                result = 1;
            } else {
                result = 0;
            }
        }
        return result;
    }
}
