/*
 * Hands out one data-access object per entity type, each created lazily on first request and
 * cached in its own field, so every later call on the same factory returns that same instance.
 * Each getter does a null check, constructs the concrete implementation if needed and returns the
 * field. initializeDB is separate from the getters and only delegates to
 * DatabaseManager.initialize, passing on its SQLException.
 */
package sjs.me.mycrm.domain.dao.floggy;

import app.crm.SequenceDao;
import app.crm.RmsSequenceGenerator;
import app.crm.AddressDao;
import app.crm.FloggyAddressDao;
import app.crm.ContactSearchDao;
import app.crm.ContactSearch;
import app.crm.ContactMethodDao;
import app.crm.ContactMethodDaoImpl;
import app.crm.CustomerDao;
import app.crm.CustomerDaoImpl;
import app.crm.DaoFactory;
import app.crm.DatabaseManager;
import app.crm.NoteDao;
import app.crm.NoteDaoImpl;
import app.crm.PropertyDao;
import app.crm.PropertyDaoImpl;
import app.crm.TaskRepository;
import app.crm.TaskDaoImpl;

import alravex.sql.SQLException;

public class DAOImplFactory implements DaoFactory {

	private AddressDao addressDao;

	private ContactSearchDao contactDao;

        private ContactMethodDao contactMethodDao;

	private CustomerDao customerDao;

        private NoteDao noteDao;

        private PropertyDao propertyDao;

	private TaskRepository taskDao;

        private SequenceDao sequenceDao;

	/**
	 * Creates nothing; every DAO field stays null until its getter is first called.
	 */
	public DAOImplFactory() {

	}

	public AddressDao getAddressDao() {
		if(addressDao == null) {
			addressDao = new FloggyAddressDao();
		}
		return addressDao;
	}

	/**
	 * Returns a ContactSearch instance, typed as ContactSearchDao.
	 */
	public ContactSearchDao getContactDao() {
		if(contactDao == null) {
			contactDao= new ContactSearch();
		}
		return contactDao;
	}

    @Override
    public ContactMethodDao getContactMethodDao() {
       if (contactMethodDao == null){
           contactMethodDao = new ContactMethodDaoImpl();
       }
         return contactMethodDao;
    }

    public CustomerDao getCustomerDao() {
		if(customerDao == null) {
			customerDao = new CustomerDaoImpl();
		}
		return customerDao;
	}

    @Override
    public NoteDao getNoteDao() {
       if (noteDao == null) {
          noteDao = new NoteDaoImpl();
       }
       return noteDao;
    }

    @Override
    public PropertyDao getPropertyDao() {
        if (propertyDao == null) {
           propertyDao = new PropertyDaoImpl();
        }
        return propertyDao;
    }

	public TaskRepository getTaskDao() {
		if(taskDao == null) {
			taskDao = new TaskDaoImpl();
		}
		return taskDao;
	}

        @Override
        public SequenceDao getSequenceDao(){
            if (sequenceDao == null) {
               sequenceDao = new RmsSequenceGenerator();
            }
            return sequenceDao;
        }

        @Override
        public void initializeDB() throws SQLException {
            DatabaseManager.initialize();
        }
}
