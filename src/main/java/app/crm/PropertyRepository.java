/*
 * Saving and creation of Property objects, which AbstractPropertyDao implements.
 */
package app.crm;

import sjs.me.mycrm.domain.property.Property;

import alravex.sql.SQLException;

public interface PropertyRepository {
    void save(Property property) throws SQLException;

    Property newProperty();

    Property newTransientProperty();
}
