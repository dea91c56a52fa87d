package app.crm;

import sjs.me.mycrm.domain.property.Property;

import alravex.sql.SQLException;

/**
 * The PropertyRecord adds save functionality 
 */
public final class PropertyRecord extends PropertyWrapper {

    public PropertyRecord() {
        super();
    }

    /**
     * @param property
     *            The domain layer obecjt holding data for the Property entity
     */
    public PropertyRecord(Property property) {
        super(property);
    }

    /**
     * - call Dao lookup to find existing Property
     * - if Property found, then use the domain object returned from Dao
     *   and call setDMLType(DmlType.UPDATE)
     *   update only VALUE property
     *   save it through the Dao
     * - else call parent method (insert new record)
     */
    public final void save() throws SQLException{

        // check if Property already exists:
        Property property = null;
        // Looks up the stored Property by key; a match turns this save into an update of that
        // stored object, so no second row with the same key is inserted.
        property = daos.getPropertyDao().findByKey(this.property.getKey());
        // No stored Property with this key, so the wrapped object is saved as it is through the
        // parent save.
        if (property == null) {
            // Property does not exist yet -> do INSERT:
            super.save();
        } else {
            // Property exists -> just update VALUE column and save:
            property.setValue(getValue());
            // set DML type so correct save ("update" in this case) is called:
            property.setDMLType(DmlType.UPDATE);
            // update existing Property:
            daos.getPropertyDao().save(property);
        }
    }
}
