/*
 * Customer record persisted through Floggy on the MIDP record store and split across two stores.
 * The inherited RootBean state goes into the parent's store, and this class's own fields go into
 * the "Customer" store. __serialize writes a new-record flag, then saves the parent bytes with
 * addRecord or setRecord depending on the parent id, then writes that parent id followed by
 * customerID, name, status and url. __deserialize reverses this: it reads the parent id, loads and
 * deserializes the parent record, then reads the four fields in the same order. Each setter hands
 * the old and new value to refreshDMLType before assigning.
 */
package sjs.me.mycrm.domain.customer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import net.sourceforge.floggy.persistence.impl.FloggyOutputStream;
import net.sourceforge.floggy.persistence.impl.PersistableMetadataManager;
import net.sourceforge.floggy.persistence.impl.RecordStoreManager;
import net.sourceforge.floggy.persistence.impl.SerializationManager;
import net.sourceforge.floggy.persistence.impl.__Persistable;

import sjs.me.domain.RootBean;

public class CustomerBean extends RootBean implements __Persistable, Customer {

	private Integer customerID;
	
	private String name;
	
	private short status;
	
        private String url;
        
        // Floggy keeps the names of the fields in the metadata stored with the data: this one stays.
        private int recordId3;
        
 	/**
 	 * Leaves the object unsaved: the Floggy id is -1, the object fields are null and status is -1
 	 * rather than the default 0.
 	 */
 	public CustomerBean() {
		super();
		recordId3 = -1;
		customerID = null;
		name = null;
		status = (short)-1;
		url = null;
	}

	/**
	 * Uses the same field defaults as the no-argument constructor; only the flag passed on to
	 * RootBean differs.
	 */
	public CustomerBean(boolean newRecord) {
		super(newRecord);
		recordId3 = -1;
		customerID = null;
		name = null;
		status = (short)-1;
		url = null;
	}

        public void setCustomerID(Integer customerID) {
		refreshDMLType(this.customerID ,customerID);
		this.customerID = customerID;
	}

        public Integer getCustomerID() {
		return customerID;
	}

        public void setName(String name) {
		refreshDMLType(this.name ,name);
		this.name = RootBean.zlsToNull(name);

	}

        public String getName() {
		return name;
	}

       public void setStatus(short status) {
		refreshDMLType(this.status ,status);
		this.status = status;
	}

      public short getStatus() {
		return status;
	}

     public void setUrl(String url) {
		refreshDMLType(this.url ,url);
		this.url = RootBean.zlsToNull(url);
     }
     
     public String getUrl() {
            return this.url;
     }
	
	public int __getId() {
		return recordId3;
	}

	public void __setId(int recordId3) {
		this.recordId3 = recordId3;
	}

	public String getRecordStoreName() {
		return "Customer";
	}
	
	/**
	 * bytes is one record from the Customer store; newRecord is passed unchanged to the parent's
	 * __deserialize.
	 */
	public void __deserialize(byte[] bytes, boolean newRecord) {
		try {
			DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(bytes));
			String rmsVersion = PersistableMetadataManager.getRMSBasedMetadata("sjs.me.mycrm.domain.customer.CustomerBean").getRecordStoreVersion();
			// When no version is recorded for this class's store, the global RMS version is used
			// instead.
			if (rmsVersion == null) {
				rmsVersion = PersistableMetadataManager.getRMSVersion();
			}
			// records of store version 1.4.0 start with an extra int that is skipped
			if (rmsVersion.equals("1.4.0")) {
				inputStream.skipBytes(4);
			}

			RecordStore recordStore = RecordStoreManager.getRecordStore(super.getRecordStoreName(), PersistableMetadataManager.getClassBasedMetadata("sjs.me.domain.RootBean"));
			// This int is the parent's record id, which __serialize writes just before the own
			// fields; the parent record is fetched from RootBean's store by it, and the store is
			// closed in finally even if getRecord throws.
			int id = inputStream.readInt();
			byte[] superBytes;
			try {
				superBytes = recordStore.getRecord(id);
			} finally {
				RecordStoreManager.closeRecordStore(recordStore);
			}
			super.__deserialize(superBytes, newRecord);
			// The parent id is set after the parent's own __deserialize, so it ends up as the id
			// the bytes were actually loaded from.
			super.__setId(id);

			// Reads in exactly the order __serialize writes; changing the order or adding a field
			// in only one of the two methods makes stored records unreadable.
			customerID = SerializationManager.readInt(inputStream);
			name = SerializationManager.readString(inputStream);
			status = inputStream.readShort();
			url = SerializationManager.readString(inputStream);
			
			inputStream.close();
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * As a side effect this saves the parent part, adding or updating a record in RootBean's
	 * store, and returns only the bytes of the Customer record itself.
	 */
	public byte[] __serialize(boolean newRecord) {
		try {
			FloggyOutputStream outputStream = new FloggyOutputStream();
                        if (newRecord) {
                            outputStream.writeInt(1);
                            // Clearing the flag here means the parent's __serialize below always
                            // receives false; the true value survives only as the leading int.
                            newRecord = false;
                        } else {
                            outputStream.writeInt(0);
                        }
                        
                        RecordStore recordStore = RecordStoreManager.getRecordStore(super.getRecordStoreName(), PersistableMetadataManager.getClassBasedMetadata("sjs.me.domain.RootBean"));
                        byte[] superBytes = super.__serialize(newRecord);
                        int id = super.__getId();
                        try {
                        // An id of 0 or less means the parent part has no record yet, so addRecord
                        // creates one and its new id is kept through super.__setId; a positive id
                        // overwrites that record in place. For example, after __delete the parent
                        // id is 0, so the next save adds a record and gets a fresh id, say 7, and
                        // the save after that calls setRecord(7, ...).
                        if (id <= 0) {
                            id = recordStore.addRecord(superBytes, 0, superBytes.length);
                            super.__setId(id);
                        } else {
                           recordStore.setRecord(id, superBytes, 0, superBytes.length);
                        }
                        } finally {
                        RecordStoreManager.closeRecordStore(recordStore);
                        }
                        outputStream.writeInt(id);

			SerializationManager.writeInt(outputStream, customerID);
			SerializationManager.writeString(outputStream, name);
 			outputStream.writeShort(status);
			SerializationManager.writeString(outputStream, url);
			
			outputStream.flush();
			return outputStream.toByteArray();
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}
	
	/**
	 * Removes the parent's data through super.__delete, then deletes the parent record from
	 * RootBean's store and resets the parent id to 0, so a later __serialize takes the addRecord
	 * path again.
	 */
	public void __delete() {
	try {
		super.__delete();
		RecordStore recordStore = RecordStoreManager.getRecordStore(super.getRecordStoreName(), PersistableMetadataManager.getClassBasedMetadata("sjs.me.domain.RootBean"));
		try {
			recordStore.deleteRecord(super.__getId());
			super.__setId(0);
		} finally {
			RecordStoreManager.closeRecordStore(recordStore);
		}
	} catch (Throwable thrown) {
		throw sneakyThrow(thrown);
	}
	}
	
	public Object __getIndexValue(String indexName) {
		// The "byName" and "byId" indexes are served; any other name yields null.
		if ("byName".equals(indexName)) {
			return name;
		}
		if ("byId".equals(indexName)) {
			return customerID;
		}
		return null;
	}

	// rethrows the original throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
