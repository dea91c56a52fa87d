/*
 * Concrete customer DAO; all behaviour is inherited from CustomerDaoBase.
 */
package app.crm;

public final class CustomerDaoImpl extends CustomerDaoBase implements CustomerDao {

	
}
