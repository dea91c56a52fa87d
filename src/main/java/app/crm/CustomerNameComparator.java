package app.crm;

import net.sourceforge.floggy.persistence.Comparator;
import net.sourceforge.floggy.persistence.Persistable;

import sjs.me.mycrm.domain.customer.Customer;

/**
 * Orders customers by getName(); a null name throws.
 */
final class CustomerNameComparator implements Comparator {
  public final int compare(Persistable obj1, Persistable obj2) {
    Customer customer1 = (Customer) obj1;
    Customer customer2 = (Customer) obj2;

    int result = customer1.getName().compareTo(customer2.getName());

    if (result < 0)
      return -1; // so customer1 goes before customer2
    else if (result > 0)
      return 1; // so customer2 goes before customer1
    else
      return 0; // equal names
  }
}
