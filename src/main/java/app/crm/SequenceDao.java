package app.crm;

import alravex.sql.SQLException;

/**
 * DaoObject to simulate a SEQUENCE on RMS datastore.
 */
public interface SequenceDao {

  /**
   * Returns the next value from the sequence.
   * <p>
   * @param sequenceName the sequence name
   * @return the next sequence value
   */
  public Integer nextValue(String sequenceName) throws SQLException;
}
