package app.crm;

import net.sourceforge.floggy.persistence.FloggyException;
import net.sourceforge.floggy.persistence.ObjectSet;
import net.sourceforge.floggy.persistence.PersistableManager;

import sjs.me.domain.db.floggy.SequenceBean;

import alravex.sql.SQLException;

/**
 * Implements an artifical sequence for RMS datastore. Used to create integer
 * primary keys.
 */
public final class RmsSequenceGenerator implements SequenceDao {

  /**
   * These fields are static, so every generator shares one manager and one bean. Each constructor
   * call replaces the shared bean.
   */
  private static PersistableManager persistenceManager = null;
  private static SequenceBean sequenceBean = null;
  private static Class sequenceBeanClass;

  static {
    try {
      // If the manager cannot be obtained, class initialisation fails with an unchecked exception.
      persistenceManager = PersistableManager.getInstance();
    } catch (Throwable t) {
      t.printStackTrace();
      throw new RuntimeException("Exception occurred in PersistableManager.getInstance(): " + t.toString());
    }
  }

  /**
   * Creates a new RMS SequenceGenerator. The Floggy bean that is managed 
   * contains the SEQUENCE table. The object is persisted only when 
   * the SEQUENCE is increased.
   */
  public RmsSequenceGenerator() {
    try {
      sequenceBean = new SequenceBean();
      // The bean class is resolved by name on first use and then cached in sequenceBeanClass.
      ObjectSet objectSet = persistenceManager.find(sequenceBeanClass == null ? (sequenceBeanClass = loadClass("sjs.me.domain.db.floggy.SequenceBean")) : sequenceBeanClass, null, null, false);
      // An empty store gets a fresh bean saved, so exactly one record exists. More than one record
      // is rejected, and a single stored one replaces the fresh bean.
      if (objectSet.size() <= 0) {
        persistenceManager.save(sequenceBean);
      } else {
        if (objectSet.size() > 1) {
          throw new RuntimeException("There must be only one SequenceBean in RMS");
        } else {
          sequenceBean = (SequenceBean) objectSet.get(0);
        }
      }    
    } catch (FloggyException e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  /**
   * Returns the next value from the sequence
   * <p>
   * @param sequenceName the sequence name
   * @return the next value of the sequence <code>sequenceName</code>
   */
  public final Integer nextValue(String sequenceName) throws SQLException {
    Integer sequenceValue = sequenceBean.nextValue(sequenceName);
    try {
      // The bean is saved after every increment so the value outlives the session. A store failure
      // surfaces as SQLException.
      persistenceManager.save(sequenceBean);            
    } catch (FloggyException e) {
      throw new SQLException(e.getMessage());
    }
    return sequenceValue;
  }

    /**
     * Turns a missing class into NoClassDefFoundError, so callers need no checked exception.
     */
    private static Class loadClass(String className) { 
        
        try { 
            return Class.forName(className); 
        } catch (ClassNotFoundException exception) { 
            throw new NoClassDefFoundError(exception.getMessage()); 
        } 
    } 
    
}
