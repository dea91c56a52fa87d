package app.crm;

import alravex.sql.SQLException;

/**
 * Abstract base of BusinessObjects.
 * Manages the underlying data access object for the entity
 */
public abstract class Entity {

  /**
   * All entities share this one DAO factory.
   */
  public static final DaoFactory daos = DataAccessObjectFactory.getInstance();

  /**
   * The shown implementations return null when valid, otherwise a message.
   */
  public abstract LocalizedString validate();

  public abstract void save() throws SQLException;
  public abstract void delete() throws SQLException;

}
