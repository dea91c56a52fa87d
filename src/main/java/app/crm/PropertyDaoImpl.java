/*
 * Looks up a property by key through the inherited byKey index query and returns the first match
 * or null.
 */
package app.crm;

import java.util.Vector;

import sjs.me.mycrm.domain.property.Property;

import alravex.sql.SQLException;

public final class PropertyDaoImpl extends AbstractPropertyDao implements PropertyDao {
    @Override
    public final Property findByKey(String key) throws SQLException {
        Vector found = AbstractPropertyDao.findByIndex(key, "byKey");
        // A null key or no match yields an empty Vector, so null is returned; with several matches
        // the first in key order wins.
        if (found != null && found.size() > 0) {
            return (Property) found.firstElement();
        }
        return null;
    }
}
