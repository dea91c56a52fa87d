package app.crm;

import sjs.me.mycrm.domain.property.Property;

import alravex.sql.SQLException;

public final class DatabaseManager {


	private static ResourceProperties settings = null;

	private static DatabaseManager instance = null;

	private static PropertyDao propertyDao = null;


	// /////////////////////////
	// GET METHODS
	// /////////////////////////

	/**
	 * Obtain the unique instance of class DatabaseManager. Throws a
	 * RuntimeException if the method DatabaseManager.initialize() has not been
	 * previously executed.
	 * 
	 * @return DatabaseManager
	 */
	public static DatabaseManager getInstance() {
		if (instance == null) {
			throw new RuntimeException(
					"DatabaseManager has not been initialized. Call DatabaseManager.initialize() the first time.");
		}
		return instance;
	}

	// ///////////////////////////
	// INITIALIZATION METHOD
	// ///////////////////////////

	/**
	 * Returns the unique instance of the DatabaseManager, creating it on the
	 * first call.
	 * 
	 * @return DatabaseManager
	 * @throws SQLException
	 */
	public static DatabaseManager initialize() throws SQLException {
		// This check is not synchronized, so the first call should happen before any concurrent
		// use.
		if (instance == null) {
			instance = new DatabaseManager();
		}
		return instance;
	}

	// /////////////////////////
	// CONSTRUCTOR
	// /////////////////////////

	private DatabaseManager() throws SQLException {
		
		// The last entry in DB_VERSION_LIST is taken as the current version; an empty list makes
		// this index -1 and throws.
		settings = ResourceProperties.getInstance();

		// gets an object from the DAOFactory
		propertyDao = DataAccessObjectFactory.getInstance().getPropertyDao();

		// obtains the list of supported versions
		String[] dbList = settings.getValues("DB_VERSION_LIST", ",");
		String version = dbList[dbList.length - 1];

		// checks the existance of DB version property/key
		Property p = propertyDao.findByKey("96290502976858385377619833249777");

		// setting up default data
		if (p == null) {
			// The version property is written only when it is missing, so an existing stored
			// version is kept even if the list has changed.
			PropertyRecord vpr = new PropertyRecord(propertyDao.newTransientProperty());

			vpr.setKey("96290502976858385377619833249777");
			vpr.setValue(version);
			vpr.save();
		}
	}

	// /////////////////////////
	// PUBLIC METHODS
	// /////////////////////////

	public static String getVersion() throws SQLException {
		// Throws a NullPointerException if initialize() has not run, or if the version property is
		// missing.
		return propertyDao.findByKey("96290502976858385377619833249777").getValue();
	}
}
