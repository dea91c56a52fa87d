package app.crm;

import alravex.sql.SQLException;

/**
 * Implements the data access object factory by delegating to a DaoFactory
 * whose class is given by name.
 */
public final class DataAccessObjectFactory implements DaoFactory {

	/**
	 * Singleton
	 */
	public static DataAccessObjectFactory instance;

	/**
	 * The delegate factory.
	 */
	private DaoFactory delegate;

	/**
	 * Returns the single instance of this class.
	 * 
	 * @return the instance of DataAccessObjectFactory
	 */
	public static DataAccessObjectFactory getInstance() {
		// Nothing in this class assigns instance, so callers must set the public field before any
		// DAO static initializer runs.
		if (instance == null) {
			throw new RuntimeException(
					"DataAccessObjectFactory not initialized. Use "
							+ "DataAccessObjectFactory.initialize(String)"
							+ " the first time to initialize.");
		}

		return instance;
	}

	private DataAccessObjectFactory() {
	}

	/**
	 * className must name a DaoFactory class with a public no-argument constructor; any failure becomes
	 * a RuntimeException.
	 */
	public DataAccessObjectFactory(String className) {
		try {

			delegate = (DaoFactory) Class.forName(className).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}

	}

	public final AddressDao getAddressDao() {
		return delegate.getAddressDao();
	}

	public final ContactSearchDao getContactDao() {
		return delegate.getContactDao();
	}

	public final ContactMethodDao getContactMethodDao() {
		return delegate.getContactMethodDao();
	}

	public final CustomerDao getCustomerDao() {
		return delegate.getCustomerDao();
	}

	public final NoteDao getNoteDao() {
		return delegate.getNoteDao();
	}

	public final PropertyDao getPropertyDao() {
		return delegate.getPropertyDao();
	}

	public final TaskRepository getTaskDao() {
		return delegate.getTaskDao();
	}

	public final SequenceDao getSequenceDao() {
		return delegate.getSequenceDao();
	}

	public final void initializeDB() throws SQLException {
		delegate.initializeDB();
	}
}
