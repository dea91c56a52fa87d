/*
 * Searches contacts by a name key, first through the byFirstName index and then through
 * byLastName, merging both result sets into one vector with ContactDaoBase.insertSorted. The
 * result is sorted by first then last name. A contact found by both indexes is merged a second
 * time and is skipped when it meets its own ID at the tie. A null key returns an empty vector. A
 * FloggyException is printed and rethrown as SQLException.
 */
package app.crm;

import java.util.Vector;

import net.sourceforge.floggy.persistence.FloggyException;
import net.sourceforge.floggy.persistence.IndexFilter;
import net.sourceforge.floggy.persistence.ObjectSet;
import net.sourceforge.floggy.persistence.PersistableManager;

import alravex.sql.SQLException;

/**
 * Contact search by first or last name using the Floggy indexes.
 */
public final class ContactSearch extends ContactDaoBase implements ContactSearchDao 
{
    /**
     * ContactSearch keeps its own manager and class cache because those fields in ContactDaoBase
     * are private.
     */
    private static final PersistableManager persistableManager = 
        PersistableManager.getInstance();
    private static Class contactClass;
   
    public final Vector findByName(String key) throws SQLException 
    {
        IndexFilter filter;
        ObjectSet set; 
        Vector vector = new Vector();
        if (key == null) 
        {
            return vector;
        } 
        try 
        {
            // first query by first name:
            filter = new IndexFilter("byFirstName", key);
            set = persistableManager.find((contactClass == 
                                           null ? contactClass =
                            loadClass("sjs.me.mycrm.domain.contact.ContactBean") :
                            contactClass), filter, false);
            // Passing the same vector means the last-name results are merged into the first-name
            // ones.
            vector = ContactDaoBase.insertSorted(vector, set);
            // next query by last Name:
            filter = new IndexFilter("byLastName", key);
            set = persistableManager.find((contactClass == 
                                           null ? contactClass =
                            loadClass("sjs.me.mycrm.domain.contact.ContactBean") :
                            contactClass), filter, false);
            vector = ContactDaoBase.insertSorted(vector, set);
            return vector;
        } catch (FloggyException e) 
        {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
        }
    }
    
    private static Class loadClass(String className) 
    {
        try 
        {
            return Class.forName(className);
        } catch (ClassNotFoundException e) 
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    

}
