/*
 * Saves and restores the Floggy PersistableManager's CRM objects in a tagged binary format on Data
 * streams. writeData writes a #SEQUENCES# marker with the serialized sequence bean, and readData
 * checks that marker and saves the bean back. writeExtra writes each object of seven bean types as
 * a tag followed by its fields, and readFooter reads records until a #FOOTER# tag. The reader must
 * take exactly the fields, widths and null flags the writer emits, in the same order, so a change
 * on one side needs the matching change on the other. clearData empties the store, and Floggy
 * failures surface as SQLException.
 */
package app.crm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

import net.sourceforge.floggy.persistence.FloggyException;
import net.sourceforge.floggy.persistence.ObjectSet;
import net.sourceforge.floggy.persistence.PersistableManager;

import sjs.me.domain.db.floggy.SequenceBean;
import sjs.me.mycrm.domain.address.Address;
import sjs.me.mycrm.domain.address.AddressBean;
import sjs.me.mycrm.domain.contact.Contact;
import sjs.me.mycrm.domain.contact.ContactBean;
import sjs.me.mycrm.domain.contactMethod.ContactMethod;
import sjs.me.mycrm.domain.contactMethod.ContactMethodBean;
import sjs.me.mycrm.domain.customer.Customer;
import sjs.me.mycrm.domain.customer.CustomerBean;
import sjs.me.mycrm.domain.note.Note;
import sjs.me.mycrm.domain.note.NoteBean;
import sjs.me.mycrm.domain.property.Property;
import sjs.me.mycrm.domain.property.PropertyBean;
import sjs.me.mycrm.domain.task.Task;
import sjs.me.mycrm.domain.task.TaskBean;

import alravex.sql.SQLException;

public final class FloggyBackup extends DatabaseBackup {
	
	
	/**
	 * Set once in the constructor and shared by every read, write and delete this object performs.
	 */
	private PersistableManager  persistableManager = null;


	// ///////////////////////
	// CONSTRUCTOR
	// ///////////////////////

	public FloggyBackup(String path) throws SQLException {

		// The base class receives the backup path; this class itself never touches it.
		super(path);
		
		// Every method below goes through this manager, so it must be set before any of them runs.
		persistableManager = PersistableManager.getInstance();
	}

	// //////////////////////
	// PUBLIC/PROTECTED METHODS
	// //////////////////////

	protected final void writeData(DataOutputStream out) throws SQLException {
		
		try {
			
			// A fresh SequenceBean is filled by loading the stored object with id 1; its
			// serialize() string is what readData later hands to the SequenceBean(String)
			// constructor.
			SequenceBean sequenceBean = new SequenceBean();
			persistableManager.load(sequenceBean, 1);
			out.writeUTF("#SEQUENCES#");
			out.writeUTF(sequenceBean.serialize());
			
		} catch (Throwable e) {
			// Any failure, including an IOException from the stream, is reported as SQLException
			// carrying the throwable's toString() text.
			throw new SQLException(e.toString());
		} 
	}

	// each nullable field is preceded by a flag byte: 1 for null, 0 for a value
	protected final void writeExtra(DataOutputStream out) throws IOException, SQLException {

		try {
			ObjectSet objectSet;
			
			// Each bean Class is resolved by name on first use and cached in a static field, so
			// later calls skip Class.forName; find is called with no filter and no comparator.
			objectSet=persistableManager.find(addressBeanClass == null ? addressBeanClass =
			loadClass("sjs.me.mycrm.domain.address.AddressBean") : addressBeanClass, null, null);
			
			// Address records are the #ADDRESS# tag, id, type short, six flagged strings,
			// createdAt and updatedAt as longs, then the customer id.
			for (int i = 0; i < objectSet.size(); i++) {
				
				out.writeUTF("#ADDRESS#");

				Address address = (Address) objectSet.get(i);

				out.writeInt(address.getAddressID());
				out.writeShort(address.getType());

				if (address.getCountry() == null) {
					out.writeByte(1);
				} else {
					out.writeByte(0);
					// writeUTF prefixes a two-byte length, so a value whose modified UTF-8 form
					// exceeds 65535 bytes throws UTFDataFormatException, which leaves this method
					// as an IOException rather than SQLException.
					out.writeUTF(address.getCountry());
				}
				
				if (address.getPostcode() == null) {
					out.writeByte(1);
				} else {
					out.writeByte(0);
					out.writeUTF(address.getPostcode());
				}
				
				if (address.getPostBox() == null) {
					out.writeByte(1);
				} else {
					out.writeByte(0);
					out.writeUTF(address.getPostBox());
				}
				
				if (address.getProvince() == null) {
					out.writeByte(1);
				} else {
					out.writeByte(0);
					out.writeUTF(address.getProvince());
				}
				
				if (address.getStreet() == null) {
					out.writeByte(1);
				} else {
					out.writeByte(0);
					out.writeUTF(address.getStreet());
				}
				
				if (address.getTown() == null) {
					out.writeByte(1);
				} else {
					out.writeByte(0);
					out.writeUTF(address.getTown());
				}
				
				// createdAt and updatedAt carry no null flag, so readFooter always reads two longs
				// at this point.
				out.writeLong(address.getCreatedAt().getTime());
				out.writeLong(address.getUpdatedAt().getTime());
				out.writeInt(address.getCustomerID());
			}
			
			// Contact records are id, four flagged strings, flagged birth date, flagged uid, both
			// timestamps, customer id, then flagged manager and assistant ids.
			objectSet=persistableManager.find(contactBeanClass == null ? contactBeanClass =
			loadClass("sjs.me.mycrm.domain.contact.ContactBean") : contactBeanClass, null, null);
			
			for (int i = 0; i < objectSet.size(); i++) {
				
				out.writeUTF("#CONTACT#");

				Contact contact = (Contact) objectSet.get(i);

				out.writeInt(contact.getContactID());
				
				if (contact.getFirstName() == null) {
					out.writeByte(1);
				} else {
					out.writeByte(0);
					out.writeUTF(contact.getFirstName());
				}
				
				if (contact.getLastName() == null) {
					out.writeByte(1);
				} else {
					out.writeByte(0);
					out.writeUTF(contact.getLastName());
				}
				
				if (contact.getTitle() == null) {
					out.writeByte(1);
				} else {
					out.writeByte(0);
					out.writeUTF(contact.getTitle());
				}
				
				if (contact.getSalutation() == null) {
					out.writeByte(1);
				} else {
					out.writeByte(0);
					out.writeUTF(contact.getSalutation());
				}
				
				if (contact.getDateOfBirth() == null) {
					out.writeByte(1);
				} else {
					out.writeByte(0);
					// Dates are stored as the long from Date.getTime() and rebuilt with new
					// Date(long) on read.
					out.writeLong((contact.getDateOfBirth().getTime()));
				}
				
				if (contact.getUid() == null) {
					out.writeByte(1);
				} else {
					out.writeByte(0);
					out.writeUTF((contact.getUid()));
				}
				
				out.writeLong(contact.getCreatedAt().getTime());
				out.writeLong(contact.getUpdatedAt().getTime());
				out.writeInt(contact.getCustomerID());
				
				// For example, a contact with no manager and assistant 7 ends with byte 1, then
				// byte 0 followed by the int 7; the reader takes one flag byte before deciding
				// whether an int follows.
				if (contact.getManagerID() == null) {
					out.writeByte(1);
				} else {
					out.writeByte(0);
					out.writeInt(contact.getManagerID());
				}
				
				if (contact.getAssistantID() == null) {
					out.writeByte(1);
				} else {
					out.writeByte(0);
					out.writeInt(contact.getAssistantID());
				}

			}
			
			// Contact method records put the type short after the flagged value and end with the
			// owning contact id rather than a customer id.
			objectSet=persistableManager.find(contactMethodBeanClass == null ? contactMethodBeanClass =
			loadClass("sjs.me.mycrm.domain.contactMethod.ContactMethodBean") : contactMethodBeanClass, null, null);
			
			for (int i = 0; i < objectSet.size(); i++) {
				
				out.writeUTF("#CONTACT_METHOD#");

				ContactMethod contactMethod = (ContactMethod) objectSet.get(i);

				out.writeInt(contactMethod.getContactMethodID());
				
				if (contactMethod.getValue() == null) {
					out.writeByte(1);
				} else {
					out.writeByte(0);
					out.writeUTF(contactMethod.getValue());
				}
				
				out.writeShort(contactMethod.getType());
				out.writeLong(contactMethod.getCreatedAt().getTime());
				out.writeLong(contactMethod.getUpdatedAt().getTime());
				out.writeInt(contactMethod.getContactID());

			}
			
			// Customer records carry no foreign id; they end after the two timestamps.
			objectSet=persistableManager.find(customerBeanClass == null ? customerBeanClass =
			loadClass("sjs.me.mycrm.domain.customer.CustomerBean") : customerBeanClass,null, null);
			
			for (int i = 0; i < objectSet.size(); i++) {
				
				out.writeUTF("#CUSTOMER#");

				Customer customer = (Customer) objectSet.get(i);

				out.writeInt(customer.getCustomerID());
				
				if (customer.getName() == null) {
					out.writeByte(1);
				} else {
					out.writeByte(0);
					out.writeUTF(customer.getName());
				}
				
				out.writeShort(customer.getStatus());
				
				if (customer.getUrl() == null) {
					out.writeByte(1);
				} else {
					out.writeByte(0);
					out.writeUTF(customer.getUrl());
				}
				
				out.writeLong(customer.getCreatedAt().getTime());
				out.writeLong(customer.getUpdatedAt().getTime());

			}
			
			// Note records are id, flagged title and content, both timestamps, then customer id.
			objectSet=persistableManager.find(noteBeanClass == null ? noteBeanClass =
			loadClass("sjs.me.mycrm.domain.note.NoteBean") : noteBeanClass,null, null);
			
			for (int i = 0; i < objectSet.size(); i++) {
				
				out.writeUTF("#NOTE#");

				Note note = (Note) objectSet.get(i);

				out.writeInt(note.getNoteID());
				
				if (note.getTitle() == null) {
					out.writeByte(1);
				} else {
					out.writeByte(0);
					out.writeUTF(note.getTitle());
				}
				
				if (note.getContent() == null) {
					out.writeByte(1);
				} else {
					out.writeByte(0);
					out.writeUTF(note.getContent());
				}
				
				out.writeLong(note.getCreatedAt().getTime());
				out.writeLong(note.getUpdatedAt().getTime());
				out.writeInt(note.getCustomerID());

			}
			
			// Property records are id, flagged key and value, then both timestamps, with no owning
			// id after them.
			objectSet=persistableManager.find(propertyBeanClass == null ? propertyBeanClass =
			loadClass("sjs.me.mycrm.domain.property.PropertyBean") : propertyBeanClass,null, null);
			
			for (int i = 0; i < objectSet.size(); i++) {
				
				out.writeUTF("#PROPERTY#");

				Property property = (Property) objectSet.get(i);

				out.writeInt(property.getPropertyID());
				
				if (property.getKey() == null) {
					out.writeByte(1);
				} else {
					out.writeByte(0);
					out.writeUTF(property.getKey());
				}
				
				if (property.getValue() == null) {
					out.writeByte(1);
				} else {
					out.writeByte(0);
					out.writeUTF(property.getValue());
				}
				
				out.writeLong(property.getCreatedAt().getTime());
				out.writeLong(property.getUpdatedAt().getTime());

			}
			
			// Task records mix flagged dates and strings with unflagged priority, alert and
			// status, so the reader must follow this exact order.
			objectSet=persistableManager.find(taskBeanClass == null ? taskBeanClass =
			loadClass("sjs.me.mycrm.domain.task.TaskBean") : taskBeanClass,null, null);
			
			for (int i = 0; i < objectSet.size(); i++) {
				
				out.writeUTF("#TASK#");

				Task task = (Task) objectSet.get(i);

				out.writeInt(task.getTaskID());
				
				if (task.getDescription() == null) {
					out.writeByte(1);
				} else {
					out.writeByte(0);
					out.writeUTF(task.getDescription());
				}
				
				if (task.getDueAt() == null) {
					out.writeByte(1);
				} else {
					out.writeByte(0);
					out.writeLong((task.getDueAt().getTime()));
				}
				
				out.writeShort(task.getPriority());
				
				if (task.getRemindAt() == null) {
					out.writeByte(1);
				} else {
					out.writeByte(0);
					out.writeLong((task.getRemindAt().getTime()));
				}
				
				// The alert value takes one byte here and is read back with readBoolean.
				out.writeBoolean(task.getAlert());
				out.writeShort(task.getStatus());
				
				if (task.getSubject() == null) {
					out.writeByte(1);
				} else {
					out.writeByte(0);
					out.writeUTF(task.getSubject());
				}
				
				if (task.getCompletedAt() == null) {
					out.writeByte(1);
				} else {
					out.writeByte(0);
					out.writeLong((task.getCompletedAt().getTime()));
				}
				
				if (task.getUid() == null) {
					out.writeByte(1);
				} else {
					out.writeByte(0);
					out.writeUTF(task.getUid());
				}
				
				out.writeLong(task.getCreatedAt().getTime());
				out.writeLong(task.getUpdatedAt().getTime());
				out.writeInt(task.getCustomerID());
			}
			
		} catch (FloggyException e) {
			// Only Floggy errors are translated; an IOException from the stream propagates
			// unchanged, as the throws clause allows.
			throw new SQLException(e.getMessage());
		} 
	}

	/**
	 * Empties the store through the manager's deleteAll; any error, checked or not, becomes an
	 * SQLException.
	 */
	protected final void clearData() throws SQLException {

		try {
			persistableManager.deleteAll();
		} catch (Throwable e) {
			throw new SQLException(e.toString());
		} 
	}

	protected final void readData(DataInputStream in, boolean dryRun) throws IOException, SQLException {

		// The first string must be exactly #SEQUENCES#; anything else stops the read before the
		// sequence string is consumed.
		if (!"#SEQUENCES#".equals(in.readUTF()))
			throw new IOException("An integrity issue was found with the backup file");

		try {
			String sequences = in.readUTF();

			// The bean is built from the string even on a dry run; only the save is skipped.
			SequenceBean sequenceBean = new SequenceBean(sequences);

			if (!dryRun) {
				persistableManager.save(sequenceBean) ;
			}
		} catch (Throwable e) { 	
			throw new SQLException(e.toString());
		}
	}

	/**
	 * Returns the tag that ended the loop; with dryRun set every record is still read in full so
	 * the stream stays aligned, but nothing is saved.
	 */
	protected final String readFooter(DataInputStream in, boolean dryRun) throws IOException, SQLException {

		try {
			
			// Batch mode stays on only while records are read; it is switched off again whether the
			// footer is reached or any exception, such as an IOException from a truncated stream,
			// ends the read.
			persistableManager.setProperty("BATCH_MODE", Boolean.TRUE); 

			String eod;
			
		// Each pass reads one tag string; an end of stream before #FOOTER# makes readUTF throw
		// EOFException. A tag matching no branch reads no fields, so the next string is taken as
		// the following tag.
		while(!"#FOOTER#".equals(eod = in.readUTF())) {

			if ("#ADDRESS#".equals(eod)) {

				AddressBean addressB = new AddressBean();

				addressB.setAddressID(new Integer(in.readInt()));
				addressB.setType(in.readShort());
				
				// A flag byte of 0 means a value follows; any other byte, including the 1 written
				// for null, leaves the field unset and reads nothing more.
				if(in.readByte() == 0)
					addressB.setCountry(in.readUTF());
				
				if(in.readByte() == 0)
					addressB.setPostcode(in.readUTF());
				
				if(in.readByte() == 0)
					addressB.setPostBox(in.readUTF());
				
				if(in.readByte() == 0)
					addressB.setProvince(in.readUTF());
				
				if(in.readByte() == 0)
					addressB.setStreet(in.readUTF());
				
				if(in.readByte() == 0)
					addressB.setTown(in.readUTF());

				addressB.setCreatedAt(new Date(in.readLong()));
				addressB.setUpdatedAt(new Date(in.readLong()));
				addressB.setCustomerID(new Integer(in.readInt()));
				
				// Records go through batchSave while BATCH_MODE is set above; a dry run only
				// parses.
				if(!dryRun)
					persistableManager.batchSave(addressB);
			} 
			
			else if ("#CONTACT#".equals(eod)) {
				ContactBean contactBean = new ContactBean();
				
				contactBean.setContactID(new Integer(in.readInt()));
				
				if(in.readByte() == 0)
					contactBean.setFirstName(in.readUTF());
				
				if(in.readByte() == 0)
					contactBean.setLastName(in.readUTF());
				
				if(in.readByte() == 0)
					contactBean.setTitle(in.readUTF());
				
				if(in.readByte() == 0)
					contactBean.setSalutation(in.readUTF());
				
				if(in.readByte() == 0)
					contactBean.setDateOfBirth(new Date(in.readLong()));
				
				if(in.readByte() == 0)
					contactBean.setUid(in.readUTF());
				
				contactBean.setCreatedAt(new Date(in.readLong()));
				contactBean.setUpdatedAt(new Date(in.readLong()));
				contactBean.setCustomerID(new Integer(in.readInt()));
				
				// Manager and assistant ids are flagged, unlike the customer id just before them,
				// so either may be left unset after restore.
				if(in.readByte() == 0)
					contactBean.setManagerID( new Integer(in.readInt()));
				
				if(in.readByte() == 0)
					contactBean.setAssistantID( new Integer(in.readInt()));
				
				if(!dryRun)
					persistableManager.batchSave(contactBean);
					
			} 
			
			else if ("#CONTACT_METHOD#".equals(eod)){
				ContactMethodBean contactMethodB = new ContactMethodBean();
				
				contactMethodB.setContactMethodID(new Integer(in.readInt()));
				
				if(in.readByte() == 0)
					contactMethodB.setValue(in.readUTF());
				
				// Type is read after the flagged value, matching writeExtra's order for contact
				// methods.
				contactMethodB.setType(in.readShort());
				contactMethodB.setCreatedAt(new Date(in.readLong()));
				contactMethodB.setUpdatedAt(new Date(in.readLong()));
				contactMethodB.setContactID(new Integer(in.readInt()));
				
				if(!dryRun)
					persistableManager.batchSave(contactMethodB);
			}
			
			else if ("#CUSTOMER#".equals(eod)) {
				CustomerBean customerB = new CustomerBean();
				
				customerB.setCustomerID(new Integer(in.readInt()));
				
				if(in.readByte() == 0)
					customerB.setName(in.readUTF());
				
				customerB.setStatus(in.readShort());
				
				if(in.readByte() == 0)
					customerB.setUrl(in.readUTF());
				
				customerB.setCreatedAt(new Date(in.readLong()));
				customerB.setUpdatedAt(new Date(in.readLong()));
				
				if(!dryRun)
					persistableManager.batchSave(customerB);
					
			} 
			
			else if ("#NOTE#".equals(eod)) {
				
				NoteBean noteB = new NoteBean();
				
				noteB.setNoteID(new Integer(in.readInt()));
				
				if(in.readByte() == 0)
					noteB.setTitle(in.readUTF());
				
				if(in.readByte() == 0)
					noteB.setContent(in.readUTF());
				
				noteB.setCreatedAt(new Date(in.readLong()));
				noteB.setUpdatedAt(new Date(in.readLong()));
				noteB.setCustomerID(new Integer(in.readInt()));
				
				if(!dryRun)
					persistableManager.batchSave(noteB);
					
			}
			
			else if ("#PROPERTY#".equals(eod)) {
					
				PropertyBean propertyB = new PropertyBean();
				
				propertyB.setPropertyID(new Integer(in.readInt()));
				
				if(in.readByte() == 0)
					propertyB.setKey(in.readUTF());
				
				if(in.readByte() == 0)
					propertyB.setValue(in.readUTF());
				
				propertyB.setCreatedAt(new Date(in.readLong()));
				propertyB.setUpdatedAt(new Date(in.readLong()));
				
				if(!dryRun)
					persistableManager.batchSave(propertyB);
					
			} 
			
			else if ("#TASK#".equals(eod)) {
				
				TaskBean taskB = new TaskBean();

				taskB.setTaskID(new Integer(in.readInt()));
				
				if(in.readByte() == 0)
					taskB.setDescription(in.readUTF());
				
				if(in.readByte() == 0)
					taskB.setDueAt(new Date(in.readLong()));
				
				taskB.setPriority(in.readShort());
				
				
				if(in.readByte() == 0)
					taskB.setRemindAt(new Date(in.readLong()));
				
				// Consumes the single byte that writeBoolean produced for alert.
				taskB.setAlert(in.readBoolean());
				taskB.setStatus(in.readShort()); 
				
				if(in.readByte() == 0)
					taskB.setSubject(in.readUTF());
				
				if(in.readByte() == 0)
					taskB.setCompletedAt(new Date(in.readLong()));
				
				if(in.readByte() == 0)
					taskB.setUid(in.readUTF());
				
				taskB.setCreatedAt(new Date(in.readLong()));
				taskB.setUpdatedAt(new Date(in.readLong()));
				taskB.setCustomerID(new Integer(in.readInt()));

				if(!dryRun)
					persistableManager.batchSave(taskB);
			}
		
		} //end of while loop
		
		// Reached only once the footer tag has been read, so the returned value is always
		// #FOOTER#.
		return eod;
		
		
		} catch (FloggyException e) {

			// Floggy failures from batchSave become SQLException; IOException, including
			// EOFException, propagates as is.
			throw new SQLException(e.getMessage());
		} finally {

			// leave batch mode, also before reporting an error
			persistableManager.setProperty("BATCH_MODE", Boolean.FALSE); 
		} 
	}

    // ///////////////////////
    // CLASS DEFINITION NEW METHODS
    // //////////////////////
	
	private static Class addressBeanClass;
	/**
	 * These Class caches are static, so all FloggyBackup instances share them; each starts null
	 * and is set by its ternary in writeExtra.
	 */
	private static Class contactBeanClass;
	private static Class contactMethodBeanClass;
	private static Class customerBeanClass;
	private static Class noteBeanClass;
	private static Class propertyBeanClass;	
	private static Class taskBeanClass;
	
	/**
	 * Resolves a bean class by its fully qualified name.
	 */
	private static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class becomes NoClassDefFoundError, an Error, so the FloggyException catch
			// in writeExtra does not stop it.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
