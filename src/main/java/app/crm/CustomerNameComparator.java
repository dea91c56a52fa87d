package app.crm;

import net.sourceforge.floggy.persistence.Comparator;
import net.sourceforge.floggy.persistence.Persistable;

import sjs.me.mycrm.domain.customer.Customer;

/**
 * Orders customers by getName(); a null name throws.
 */
final class CustomerNameComparator implements Comparator {
  public final int compare(Persistable arg0, Persistable arg1) {
    Customer c0 = (Customer) arg0;
    Customer c1 = (Customer) arg1;

    int result = c0.getName().compareTo(c1.getName());

    if (result < 0)
      return -1; // so c0 goes before c1
    else if (result > 0)
      return 1; // so c1 goes before c0
    else
      return 0; // equal names
  }
}
