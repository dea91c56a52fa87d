package app.crm;

import java.util.Vector;

import sjs.me.mycrm.domain.property.Property;

import alravex.sql.SQLException;

public final class PropertyDaoImpl extends AbstractPropertyDao implements PropertyDao {
    @Override
    public final Property findByKey(String key) throws SQLException {
        Vector tmp = AbstractPropertyDao.findByIndex(key, "byKey");
        if (tmp != null && tmp.size() > 0) {
            return (Property) tmp.firstElement();
        }
        return null;
    }
}
