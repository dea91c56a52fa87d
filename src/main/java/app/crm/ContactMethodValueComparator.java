package app.crm;

import net.sourceforge.floggy.persistence.Comparator;
import net.sourceforge.floggy.persistence.Persistable;

import sjs.me.mycrm.domain.contactMethod.ContactMethod;

/**
 * Orders contact methods by getValue(); a null value throws.
 */
final class ContactMethodValueComparator implements Comparator

{

	public final int compare(Persistable arg0, Persistable arg1)

	{
		ContactMethod cm0 = (ContactMethod) arg0;
		ContactMethod cm1 = (ContactMethod) arg1;

		// Reduced to -1, 0 or 1 because addSorted tests for exactly -1.
		int result = cm0.getValue().compareTo(cm1.getValue());

		if (result < 0)

			return -1; // so cm0 goes before cm1

		else if (result > 0)

			return 1; // so cm1 goes before cm0

		else

			return 0; // equal values

	}
}
