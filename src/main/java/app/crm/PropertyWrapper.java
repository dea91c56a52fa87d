/*
 * Exposes a Property domain object through setters and getters and saves it through the property
 * DAO from the shared daos. delete marks the property DELETE and then calls save, which a subclass
 * can override. validate returns the first missing field, key before value, or null when both are
 * set.
 */
package app.crm;

import sjs.me.mycrm.domain.property.Property;

import alravex.sql.SQLException;

/**
 * Wrapper class for the PROPERTY table.
 */
public abstract class PropertyWrapper extends Entity {

    Property property = null;

    protected PropertyWrapper() {
        super();
        // A new wrapper starts with a fresh Property from the DAO.
        property = daos.getPropertyDao().newProperty();
    }

    protected PropertyWrapper(Property property) {
        super();
        this.property = property;
    }

    //property key
    public final void setKey(String v) {
        this.property.setKey(v);
    }

    public final String getValue(){
        return this.property.getValue();
    }
    //property value
    public final void setValue(String v) {
        this.property.setValue(v);
    }

    //mark to DELETE
    public final void delete() throws SQLException {
        this.property.setDMLType(DmlType.DELETE);
        // Dispatches to any subclass override of save, not necessarily the one below.
        this.save();
    }

    public void save() throws SQLException {
        daos.getPropertyDao().save(property);
    }

    public final LocalizedString validate() {
        LocalizedString msg = null;
        if (this.property.getKey() == null) {
            msg=new LocalizedString("IS_MANDATORY",new StringArg[]{new StringArg("PROPERTY$KEY", 0)});
            return msg;
        }
        if (this.property.getValue() == null) {
            msg=new LocalizedString("IS_MANDATORY",new StringArg[]{new StringArg("PROPERTY$VALUE", 0)});
            return msg;
        }
        return msg;
    }
}
