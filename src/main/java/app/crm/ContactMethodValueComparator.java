/*
 * Orders contact methods by the compareTo result of their values, clamped to exactly -1, 0 or 1.
 */
package app.crm;

import net.sourceforge.floggy.persistence.Comparator;
import net.sourceforge.floggy.persistence.Persistable;

import sjs.me.mycrm.domain.contactMethod.ContactMethod;

final class ContactMethodValueComparator implements Comparator

{

	public final int compare(Persistable obj1, Persistable obj2)

	{
		ContactMethod contactMethod1 = (ContactMethod) obj1;
		ContactMethod contactMethod2 = (ContactMethod) obj2;

		int result = contactMethod1.getValue().compareTo(contactMethod2.getValue());

		// addSorted tests for exactly -1 and 0, so any other negative or positive result is
		// reduced to these.
		if (result < 0)

			return -1; // so contactMethod1 goes before contactMethod2

		else if (result > 0)

			return 1; // so contactMethod2 goes before contactMethod1

		else

			return 0; // equal values

	}
}
