package app.crm;

import alravex.sql.SQLException;

/**
 * Carries only a message. Being an SQLException, it passes through methods declared to throw
 * SQLException.
 */
public final class DaoException extends SQLException {

  /**
   * Create a DaoException with a String message.
   * <p>
   * @param message the error message
   */
  public DaoException(String message) {
    super(message);
  }

}
