package app.crm;

import alravex.sql.SQLException;

/**
 * Supplies the DAO instances; DataAccessObjectFactory delegates every call to one of these.
 */
public interface DaoFactory {

	/**
	 * Returns a specific data access object for a specific persistable class
	 * 
	 * @return ContactSearchDao an instance of the ContactSearchDao
	 */
	public ContactSearchDao getContactDao();

	/**
	 * Returns a specific data access object for a specific persistable class
	 * 
	 * @return a PropertyDao for DAO overhead operations
	 */
	public PropertyDao getPropertyDao();

	/**
	 * Initializes the database.
	 */
	public void initializeDB() throws SQLException;

	/**
	 * Provides a sequence dao for the overhead required with managing embedded
	 * databas sequences.
	 * 
	 * @return the sequence dao
	 */
	public SequenceDao getSequenceDao();

	/**
	 * Returns a specific data access object for a specific domain object class
	 * 
	 * @return a ContactMethodDao instance
	 */
	public ContactMethodDao getContactMethodDao();

	/**
	 * Returns the customer DAO.
	 */
	public CustomerDao getCustomerDao();

	/**
	 * Returns an TaskDao instance
	 * 
	 * @return TaskDao
	 */
	public TaskRepository getTaskDao();

	/**
	 * Returns an AddressDao instance
	 * 
	 * @return AddressDao
	 */
	public AddressDao getAddressDao();

	/**
	 * Returns a NoteDao instance
	 * 
	 * @return NoteDao
	 */
	public NoteDao getNoteDao();

}
