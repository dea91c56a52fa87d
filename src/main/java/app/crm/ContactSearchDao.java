/*
 * Extends the contact DAO operations with a search by name.
 */
package app.crm;

import java.util.Vector;

import alravex.sql.SQLException;

public interface ContactSearchDao extends ContactDao
{
    Vector findByName(String key)	throws SQLException;
}
