/*
 * Note record persisted through Floggy: the inherited RootBean state is kept in RootBean's record
 * store, the note fields are kept in the "Note" store, and the two are linked by the parent's
 * record id. Saving writes a new-record flag, stores or updates the parent record, then writes the
 * parent id and noteID, title, content and customerID. Loading reads the parent id, restores the
 * parent from its record, then reads the same four fields back. customerID is also returned as the
 * byCustomer index value.
 */
package sjs.me.mycrm.domain.note;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import net.sourceforge.floggy.persistence.impl.FloggyOutputStream;
import net.sourceforge.floggy.persistence.impl.PersistableMetadataManager;
import net.sourceforge.floggy.persistence.impl.RecordStoreManager;
import net.sourceforge.floggy.persistence.impl.SerializationManager;
import net.sourceforge.floggy.persistence.impl.__Persistable;

import sjs.me.domain.RootBean;

public class NoteBean extends RootBean implements __Persistable, Note {

	private Integer noteID;
	
	private String title;
	
	private String content;
        
        private Integer customerID;
        
        // Floggy keeps the names of the fields in the metadata stored with the data: this one stays.
        private int recordId4;
        
 	/**
 	 * Marks the object as unsaved with a Floggy id of -1 and sets all four note fields to null.
 	 */
 	public NoteBean() {
		super();
		recordId4 = -1;
		noteID = null;
		title = null;
		content = null;
                customerID = null;
	}

	/**
	 * Uses the same defaults as the no-argument constructor; only the flag handed to RootBean
	 * changes.
	 */
	public NoteBean(boolean newRecord) {
		super(newRecord);
		recordId4 = -1;
		noteID = null;
		title = null;
		content = null;
                customerID = null;
	}

        public void setNoteID(Integer noteID) {
		refreshDMLType(this.noteID ,noteID);
		this.noteID = noteID;
	}

        public Integer getNoteID() {
		return noteID;
	}

        public void setTitle(String title) {
		refreshDMLType(this.title ,title);
		this.title = RootBean.zlsToNull(title);

	}

        public String getTitle() {
		return title;
	}

       public void setContent(String content) {
		refreshDMLType(this.content ,content);
		this.content = RootBean.zlsToNull(content);
	}

      public String getContent() {
		return content;
	}

     public void setCustomerID(Integer id) {
		refreshDMLType(this.customerID ,id);
		this.customerID = id;
     }
     
     public Integer getCustomerID() {
            return this.customerID;
     }
	
	public int __getId() {
		return recordId4;
	}

	public void __setId(int recordId4) {
		this.recordId4 = recordId4;
	}

	public String getRecordStoreName() {
		return "Note";
	}
	
	public void __deserialize(byte[] bytes, boolean newRecord) {
		try {
			DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(bytes));
			String rmsVersion = PersistableMetadataManager.getRMSBasedMetadata("sjs.me.mycrm.domain.note.NoteBean").getRecordStoreVersion();
			// With no version recorded for the Note store, the global RMS version decides whether
			// the leading int is skipped.
			if (rmsVersion == null) {
				rmsVersion = PersistableMetadataManager.getRMSVersion();
			}
			// records of store version 1.4.0 start with an extra int that is skipped
			if (rmsVersion.equals("1.4.0")) {
				inputStream.skipBytes(4);
			}

			RecordStore recordStore = RecordStoreManager.getRecordStore(super.getRecordStoreName(), PersistableMetadataManager.getClassBasedMetadata("sjs.me.domain.RootBean"));
			// Reads the parent record id and loads the parent bytes from RootBean's store; the
			// store is closed even if the lookup fails.
			int id = inputStream.readInt();
			byte[] superBytes;
			try {
				superBytes = recordStore.getRecord(id);
			} finally {
				RecordStoreManager.closeRecordStore(recordStore);
			}
			super.__deserialize(superBytes, newRecord);
			// Sets the parent id only after the parent has deserialized, so it matches the record
			// that was read.
			super.__setId(id);

			// Reads in the same order __serialize writes: noteID, title, content, customerID; keep
			// both methods in step.
			noteID = SerializationManager.readInt(inputStream);
			title = SerializationManager.readString(inputStream);
			content = SerializationManager.readString(inputStream);
                        customerID = SerializationManager.readInt(inputStream);
			
			inputStream.close();
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Returns the Note record bytes, and as a side effect adds or updates the parent record in
	 * RootBean's store.
	 */
	public byte[] __serialize(boolean newRecord) {
		try {
			FloggyOutputStream outputStream = new FloggyOutputStream();
                        if (newRecord) {
                            outputStream.writeInt(1);
                            // From here on newRecord is false, so the parent's __serialize never
                            // sees true; the original value is kept only in the leading int.
                            newRecord = false;
                        } else {
                            outputStream.writeInt(0);
                        }
                        
                        RecordStore recordStore = RecordStoreManager.getRecordStore(super.getRecordStoreName(), PersistableMetadataManager.getClassBasedMetadata("sjs.me.domain.RootBean"));
                        byte[] superBytes = super.__serialize(newRecord);
                        int id = super.__getId();
                        try {
                        // A parent id of 0 or below, as left by __delete, triggers addRecord and
                        // stores the returned id; any positive id is rewritten in place with
                        // setRecord.
                        if (id <= 0) {
                            id = recordStore.addRecord(superBytes, 0, superBytes.length);
                            super.__setId(id);
                        } else {
                           recordStore.setRecord(id, superBytes, 0, superBytes.length);
                        }
                        } finally {
                        RecordStoreManager.closeRecordStore(recordStore);
                        }
                        // The parent id written here is the first int __deserialize reads after
                        // any skipped version bytes.
                        outputStream.writeInt(id);

			SerializationManager.writeInt(outputStream, noteID);
			SerializationManager.writeString(outputStream, title);
			SerializationManager.writeString(outputStream, content);
                        SerializationManager.writeInt(outputStream, customerID);
			
			outputStream.flush();
			return outputStream.toByteArray();
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}
	
	/**
	 * Lets the parent remove its own data first, then deletes the parent record by id and sets
	 * that id to 0 so a later save adds a new record.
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
		// Only "byCustomer" is served; the value is the boxed customerID, null when it was never
		// set, and any other index name gives null.
		if ("byCustomer".equals(indexName)) {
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
