/*
 * Concrete address DAO; its static block obtains the PersistableManager instance on class load.
 */
package app.crm;

import net.sourceforge.floggy.persistence.PersistableManager;

/**
 * Floggy-backed implementation of the AddressDao.
 */
public final class FloggyAddressDao extends AddressDaoBase implements AddressDao {
    static {
        PersistableManager.getInstance();
    }
}
