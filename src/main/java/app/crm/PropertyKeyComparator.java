/*
 * Orders properties by key, reducing String.compareTo to -1, 0 or 1 for
 * AbstractPropertyDao.sortInto.
 */
package app.crm;

import net.sourceforge.floggy.persistence.Comparator;
import net.sourceforge.floggy.persistence.Persistable;

import sjs.me.mycrm.domain.property.Property;

final class PropertyKeyComparator implements Comparator {
    public final int compare(Persistable paramObject1, Persistable paramObject2) {
        Property property1 = (Property) paramObject1;
        Property property2 = (Property) paramObject2;
        int i;
        if ((i = property1.getKey().compareTo(property2.getKey())) < 0) {
            return -1;
        } else if (i > 0) {
            return 1;
        } else {
            return 0;
        }
    }
}
