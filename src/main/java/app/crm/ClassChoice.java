package app.crm;

import java.util.Enumeration;
import java.util.Vector;

public final class ClassChoice extends YesNoChoice
{
   /**
    * Create a ClassChoice object and populate it with the localized keys of the RegistryItems listed for a type.
    *
    * <p>If ResourceProperties gives a list for the category of the items, only items whose key ends with a $ character
    * followed by one of the listed sections are added.</p>
    *
    * @param label part of the label passed to the Labels class to get the localized label.
    * @param type identifies the RegistryItems listed by the menu.
    */
   public ClassChoice(String label, Class type)
   {
      // Uses the constructor that adds no NO/YES entries.
      super(label, (byte)0);
      Labels labels = Labels.getInstance();
      registryItems = RegistryItem.listAll(type);
      Vector listed = new Vector(registryItems.size());

      String[] sections = null;

      for (int index = 0; index < registryItems.size(); ++index)
      {
         RegistryItem item = (RegistryItem)registryItems.elementAt(index);

         // If sections have not been retrieved yet, do so now (only do this the first time).

         if (index == 0)
            sections = ResourceProperties.getInstance().getList(item.getCategory());

         if (sections == null)
            listed.addElement(item);
         else
         {
            for (int loop = 0; loop < sections.length; ++loop)
            {
               // Key "X$A" matches section "A". If several listed sections match one key, that
               // item is appended more than once.
               if (item.getQualifiedKey().endsWith("$" + sections[loop]))
                  listed.addElement(item);
            }
         }
      }

      // Only the listed items are kept, so display rows and registryItems share their indexes.
      registryItems = listed;
      for (int index = 0; index < registryItems.size(); ++index)
         append(labels.localize(((RegistryItem)registryItems.elementAt(index)).getQualifiedKey()), null);

      // This will cause the first element to be selected by default.

      setSelectedClass(null);
   }

   /**
    * Get the selected class.
    *
    * @return the RegistryItem at the selected index.
    */
   public final RegistryItem getSelectedClass()
   {
      return (RegistryItem)registryItems.elementAt(getSelectedIndex());
   }

   /**
    * Set the selected class.
    *
    * <p>If null, the first entry is selected. If the name doesn't match that of a class on the menu, the selection
    * is left unchanged.</p>
    *
    * @param item the RegistryItem to select.
    */
   public final void setSelectedClass(RegistryItem item)
   {
      if (item == null)
         setSelectedIndex(0, true);
      else
      {
         String className = item.getName();

         Enumeration enumeration = registryItems.elements();
         int itemIndex = 0;

         // Stops at the first matching name; with no match, itemIndex equals size() and the
         // selection stays unchanged.
         while (enumeration.hasMoreElements() && !className.equals(((RegistryItem)enumeration.nextElement()).getName()))
            ++itemIndex;

         if (itemIndex < registryItems.size())
            setSelectedIndex(itemIndex, true);
      }
   }

   private Vector registryItems = null;
}
