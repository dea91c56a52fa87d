/*
 * Keeps a static registry of named, numbered items, with one pair of tables per concrete class:
 * byName maps names to items and byId maps Short ids to items. register fills both, keyed by the
 * item's runtime class, so lookups must pass that exact class and not a superclass. findByName
 * picks a default through the key name+"$DEFAULT" in ResourceProperties, and listAll returns the
 * items sorted by id.
 */
package app.crm;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class RegistryItem {


  /**
   * Besides items, each name table holds under META_KEY the category of the first item registered
   * for that class.
   */
  private static Hashtable byName = new Hashtable();
  private static Hashtable byId = new Hashtable();
  private static String META_KEY = "__META";

  
  /**
   * Returns the item configured as default for the given key, or the first item
   * when no default is configured. Returns null if the configured item is not found.
   * Also accepts configured names prefixed with the category and "$".
   */
  public static RegistryItem findByName(Class klass, String name) {
    String defName = ResourceProperties.getInstance().getValue(name + ResourceProperties.DEFAULT_SUFFIX);
    if (defName == null) {
      // With no configured default this takes the lowest-id item; Vector.firstElement throws
      // NoSuchElementException when the class has no registered item.
      return (RegistryItem)listAll(klass).firstElement();
    } else {
      Hashtable models = tableFor(klass, byName);      
      RegistryItem defModel = (RegistryItem)models.get(defName);
      if (defModel == null) {
        // Example: with category "X", a configured "X$abc" is stripped to "abc". If nothing is
        // registered, META_KEY is absent and the prefix becomes "null$".
        String prefix = (String)models.get(META_KEY) + "$";
        if (defName.startsWith(prefix)) {
          defModel = (RegistryItem)models.get(defName.substring(prefix.length()));
        }
      }
      return defModel;
    }
  }
  
  
  public static RegistryItem findById(Class klass, short id) {
    // Boxing id as Short matches the keys register stores; an unknown id gives null.
    return (RegistryItem)tableFor(klass, byId).get(new Short(id));
  }
  
  
  /**
   * Creates and stores an empty table on first use, so a lookup for an unregistered class also
   * adds an empty entry.
   */
  private static Hashtable tableFor(Class klass, Hashtable tables) {
    Hashtable table = (Hashtable)tables.get(klass);
    if (table == null) {
      table = new Hashtable();
      tables.put(klass, table);
    }
    return table;    
  }
  
  
  public static Vector listAll(Class klass) {
    // Reads byId, so the META_KEY string kept in byName never appears in the list.
    Hashtable models = tableFor(klass, byId);
    
    Vector list = new Vector(models.size());
    Enumeration values = models.elements();
    while (values.hasMoreElements()) list.addElement(values.nextElement());
    
    //Use a simple bubble sort to put the list in ascending order by Id.
    boolean changed = true;
    Object temp;
    // Passes repeat until one makes no swap. Example: ids 3,1,2 become 1,3,2 and then 1,2,3 in the
    // first pass, and a second pass confirms no swap is left.
    while (changed) {
      changed = false;
      int max = list.size()-1;
      for (int i = 0, j = 1; i < max; i++, j++) {
        if (((RegistryItem)list.elementAt(i)).id > ((RegistryItem)list.elementAt(j)).id) {
          temp = list.elementAt(j);
          list.setElementAt(list.elementAt(i), j);
          list.setElementAt(temp, i);
          changed = true;
        }
      }
    }

    return list;
  }
  
  
  public static void register(RegistryItem item) {
    Short id = new Short(item.id);
    String name = item.name;
    
    Hashtable table = tableFor(item.getClass(), byName);
    // A repeated name or id replaces the earlier item in that table.
    table.put(name, item);
    if (!table.containsKey(META_KEY)) table.put(META_KEY, item.getCategory());

    tableFor(item.getClass(), byId).put(id, item);
  }
  

  private String name;
  private short id;

  public RegistryItem(String name, short id) { this.name = name; this.id = id; }

  
  public final String getName() { return name; }
  
  
  public abstract String getCategory();
  
  
  /**
   * Category and name joined by "$", the form findByName strips when no item matches the whole
   * configured name.
   */
  public final String getQualifiedKey() { return getCategory() + "$" + name; }

  
  public final short getId() { return id; }

  
  public String toString() { return name; }
}
