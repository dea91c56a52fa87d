/*
 * Concrete contact method DAO; all behaviour is inherited from ContactMethodDaoBase.
 */
package app.crm;

public final class ContactMethodDaoImpl extends ContactMethodDaoBase implements ContactMethodDao {

	
}
