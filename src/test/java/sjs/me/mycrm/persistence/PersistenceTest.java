package sjs.me.mycrm.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.util.Vector;

import org.junit.Test;

import app.crm.DaoFactory;
import app.crm.DataAccessObjectFactory;
import app.crm.DmlType;
import app.crm.PropertyRecord;
import app.crm.TrialLicense;
import sjs.me.mycrm.MidletTestCase;
import sjs.me.mycrm.domain.address.Address;
import sjs.me.mycrm.domain.contact.Contact;
import sjs.me.mycrm.domain.contactMethod.ContactMethod;
import sjs.me.mycrm.domain.customer.Customer;
import sjs.me.mycrm.domain.task.Task;

/**
 * The DAOs through the real beans and Floggy on MicroEmulator's record stores: the first test on the
 * test's own (memory) stores with the app's classes of the test class path, the second through two
 * launches of the CRM MIDlet on file stores.
 */
public class PersistenceTest extends MidletTestCase {

    @Test
    public void daosSaveFindLoadAndDeleteThroughFloggy() throws Exception {
        // as the MIDlet's start does (initializeDB reads the MIDlet's resources: see the second test)
        DataAccessObjectFactory.instance = new DataAccessObjectFactory("sjs.me.mycrm.domain.dao.floggy.DAOImplFactory");
        DaoFactory daos = DataAccessObjectFactory.getInstance();
        // the unlimited build does not expire
        assertFalse(TrialLicense.getInstance().isExpired());

        PropertyRecord property = new PropertyRecord();
        property.setKey("TEST");
        property.setValue("1");
        property.save();
        // The record saved through its own save() is read back through the property DAO, so both
        // reach the same store.
        assertEquals("1", daos.getPropertyDao().findByKey("TEST").getValue());

        Customer customer = daos.getCustomerDao().newCustomerUninitialized(false);
        customer.setName("Acme Ltd");
        daos.getCustomerDao().save(customer);
        Integer customerId = customer.getCustomerID();
        // "cme" lies inside "Acme Ltd" and not at its start, so this count shows the search
        // matches a part of the name.
        assertEquals(1, daos.getCustomerDao().findByName("cme").size());
        assertEquals("Acme Ltd", daos.getCustomerDao().findById(customerId).getName());

        // addresses made as the screens make them; a tie on street and town sorts beside its twin,
        // an empty street sorts first
        String[] streets = {"B", "C", "B", null};
        for (int i = 0; i < streets.length; i++) {
            Address address = daos.getAddressDao().createAddress();
            address.setCustomerID(customerId);
            address.setStreet(streets[i]);
            daos.getAddressDao().save(address);
        }
        Vector addresses = daos.getAddressDao().findByCustomer(customerId);
        assertEquals(4, addresses.size());
        String sorted = "";
        for (int i = 0; i < addresses.size(); i++) {
            Address address = (Address) addresses.elementAt(i);
            assertNotNull(address.getAddressID());
            sorted += address.getStreet() + " ";
        }
        // Four saves give four addresses, with streets B, C, B and null, expected as "null B B C
        // ". The string concatenation prints the null street as "null".
        assertEquals("null B B C ", sorted);

        Contact contact = daos.getContactDao().createContact();
        contact.setCustomerID(customerId);
        contact.setLastName("Smith");
        daos.getContactDao().save(contact);
        Contact second = daos.getContactDao().createContact();
        second.setCustomerID(customerId);
        second.setLastName("Jones");
        daos.getContactDao().save(second);
        // Smith is the only contact holding "Smi" at this point, so element 0 is the first contact
        // saved.
        Contact found = (Contact) daos.getContactDao().findByName("Smi").elementAt(0);
        assertNotNull(found.getContactID());
        // Smith and Jones so far. The loop below adds two more, making four.
        assertEquals(2, daos.getContactDao().findByCustomer(customerId).size());
        // as for the addresses: a tie on the names sorts beside its twin
        String[] lastNames = {"Taylor", "Smith"};
        for (int i = 0; i < lastNames.length; i++) {
            Contact other = daos.getContactDao().createContact();
            other.setCustomerID(customerId);
            other.setLastName(lastNames[i]);
            daos.getContactDao().save(other);
        }
        Vector contacts = daos.getContactDao().findByCustomer(customerId);
        sorted = "";
        for (int i = 0; i < contacts.size(); i++) {
            sorted += ((Contact) contacts.elementAt(i)).getLastName() + " ";
        }
        // Saved as Smith, Jones, Taylor and Smith, they come back ordered by last name, with the
        // two Smiths together.
        assertEquals("Jones Smith Smith Taylor ", sorted);
        ContactMethod method = daos.getContactMethodDao().createContactMethod();
        method.setContactID(found.getContactID());
        method.setValue("555 123");
        daos.getContactMethodDao().save(method);
        // The method is looked up by the contact's id, not the customer's.
        assertEquals(1, daos.getContactMethodDao().findByContact(found.getContactID()).size());

        Task task = daos.getTaskDao().newTask();
        task.setCustomerID(customerId);
        task.setSubject("Call back");
        task.setStatus((short) 3);
        daos.getTaskDao().save(task);
        assertEquals(1, daos.getTaskDao().findByStatus((short) 3).size());
        // No task has status 4, so the search matches the status exactly rather than giving every
        // task.
        assertEquals(0, daos.getTaskDao().findByStatus((short) 4).size());

        // A delete goes through save, with the DML type set to DELETE.
        customer.setDMLType(DmlType.DELETE);
        daos.getCustomerDao().save(customer);
        assertEquals(0, daos.getCustomerDao().findByName("Acme").size());

        Integer next = daos.getSequenceDao().nextValue("CUSTOMER");
        // Two calls on one name give consecutive values, n and n + 1, whatever n the store has
        // reached.
        assertEquals(new Integer(next.intValue() + 1), daos.getSequenceDao().nextValue("CUSTOMER"));
        // a sequence goes on past the values of a short
        while (next.intValue() > 0 && next.intValue() < 32769) {
            next = daos.getSequenceDao().nextValue("NOTE");
        }
        assertEquals(32769, next.intValue());
    }

    @Test
    public void customerSavedInOneRunIsFoundByNameInTheNext() throws Exception {
        // This clears the files left by earlier runs, so the search below finds only this run's
        // customer. listFiles gives null while the folder does not exist yet.
        File stores = new File(System.getProperty("user.home"), ".microemulator/suite-persistence");
        File[] old = stores.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        useFileRecordStores("persistence");
        startMidlet(CRM);
        Object customers = dao("getCustomerDao");
        Object customer = call(customers, "newCustomerUninitialized", Boolean.FALSE);
        call(customer, "setName", "Acme Ltd");
        call(customers, "save", customer);

        // destroys the first run (which writes Floggy's indexes) and launches the MIDlet again
        startMidlet(CRM);
        customers = dao("getCustomerDao");
        Vector found = (Vector) call(customers, "findByName", "Acme");
        // Exactly one result means the first run's save survived the restart and the new start
        // added no copy.
        assertEquals(1, found.size());
        // the database version the start stored in the first run
        assertEquals("1.0", call(appClass("app.crm.DatabaseManager"), "getVersion"));
    }
}
