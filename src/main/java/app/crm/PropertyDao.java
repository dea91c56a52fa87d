/*
 * Adds lookup of a single property by its key to the repository operations.
 */
package app.crm;

import sjs.me.mycrm.domain.property.Property;

import alravex.sql.SQLException;

public interface PropertyDao extends PropertyRepository {
    Property findByKey(String key) throws SQLException;
}
