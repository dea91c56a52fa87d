/*
 * Holds one contact method, made of an id, a String value, a short type code and the owning
 * contact's id, and persists it through Floggy's RMS stores. __serialize saves the RootBean part
 * as its own record in the superclass store, then writes a flag, that record's id and the four
 * fields. __deserialize reads the same layout back and restores the parent part by id.
 * __getIndexValue exposes contactID as its only index value, under the name byContact.
 */
package sjs.me.mycrm.domain.contactMethod;

import net.sourceforge.floggy.persistence.impl.__Persistable;

import sjs.me.domain.RootBean;

public class ContactMethodBean extends RootBean  implements __Persistable,ContactMethod {


	private Integer contactMethodID = null;

	private String value = null;

	/**
	 * type defaults to -1 and, as a primitive short, can never be null. It is written and read
	 * with writeShort and readShort directly rather than through SerializationManager.
	 */
	private short type = -1;

	private Integer contactID = null;


	public ContactMethodBean(){
		super();
	}

	public ContactMethodBean(boolean newRecord){
		super(newRecord);
	}

	/* (non-Javadoc)
	 * @see sjs.me.mycrm.domain.contactMethod.ContactMethod#getContactMethodID()
	 */
	@Override
	public Integer getContactMethodID(){
		return this.contactMethodID;
	}

	/* (non-Javadoc)
	 * @see sjs.me.mycrm.domain.contactMethod.ContactMethod#setContactMethodID(java.lang.Integer)
	 */
	@Override
	public void setContactMethodID(Integer newValue){
		// refreshDMLType must get the old value, so in each setter it is called before the field
		// changes.
		this.refreshDMLType(this.contactMethodID, newValue);
		this.contactMethodID = newValue;
	}

	/* (non-Javadoc)
	 * @see sjs.me.mycrm.domain.contactMethod.ContactMethod#getValue()
	 */
	@Override
	public String getValue(){
		return this.value;
	}

	/* (non-Javadoc)
	 * @see sjs.me.mycrm.domain.contactMethod.ContactMethod#setValue(java.lang.String)
	 */
	@Override
	public void setValue(String newValue){
		this.refreshDMLType(this.value, newValue);
		// The field keeps the result of zlsToNull, while refreshDMLType was given the raw
		// argument.
		this.value = zlsToNull(newValue);
	}

	/* (non-Javadoc)
	 * @see sjs.me.mycrm.domain.contactMethod.ContactMethod#getType()
	 */
	@Override
	public short getType(){
		return this.type;
	}

	/* (non-Javadoc)
	 * @see sjs.me.mycrm.domain.contactMethod.ContactMethod#setType(short)
	 */
	@Override
	public void setType(short newValue){
		this.refreshDMLType(this.type, newValue);
		this.type = newValue;
	}

	/* (non-Javadoc)
	 * @see sjs.me.mycrm.domain.contactMethod.ContactMethod#getContactID()
	 */
	@Override
	public Integer getContactID(){
		return this.contactID;
	}

	/* (non-Javadoc)
	 * @see sjs.me.mycrm.domain.contactMethod.ContactMethod#setContactID(java.lang.Integer)
	 */
	@Override
	public void setContactID(Integer newValue){
		this.refreshDMLType(this.contactID, newValue);
		this.contactID = newValue;
	}


	/**
	 * Id of this bean's own record in the ContactMethod store, with -1 until __setId is called; it
	 * is separate from the superclass id.
	 */
	private int recordID = -1;

	public int __getId() {
		return recordID;
	}

	public void __setId(int recordID) {
		this.recordID = recordID;
	}

	public String getRecordStoreName() {
		return "ContactMethod";
	}

	public void __deserialize(byte[] data, boolean newRecord) {
		try	{
			java.io.DataInputStream input = new java.io.DataInputStream(new java.io.ByteArrayInputStream(data));
			net.sourceforge.floggy.persistence.impl.PersistableMetadata metadataRMS = net.sourceforge.floggy.persistence.impl.PersistableMetadataManager.getRMSBasedMetadata("sjs.me.mycrm.domain.contactMethod.ContactMethodBean");
			String recordStoreVersion = metadataRMS.getRecordStoreVersion();
			if (recordStoreVersion == null)	{
				recordStoreVersion = net.sourceforge.floggy.persistence.impl.PersistableMetadataManager.getRMSVersion();
				  }
			// At store version 1.4.0, the leading 4-byte int is skipped; for any other version,
			// the first int read is taken as the parent record id.
			if (recordStoreVersion.equals("1.4.0")) {
				input.skipBytes(4);
				  }
			String recordStoreName = super.getRecordStoreName();
			javax.microedition.rms.RecordStore recordStore = net.sourceforge.floggy.persistence.impl.RecordStoreManager.getRecordStore(recordStoreName, net.sourceforge.floggy.persistence.impl.PersistableMetadataManager.getClassBasedMetadata("sjs.me.domain.RootBean"));
			int id = input.readInt();
			byte[] bytesFromRMS;
			// The store is closed in finally even if getRecord throws for a missing id.
			try {
				bytesFromRMS = recordStore.getRecord(id);
			} finally {
				net.sourceforge.floggy.persistence.impl.RecordStoreManager.closeRecordStore(recordStore);
			}
			// The parent part is restored first, and its id is set so a later save updates that
			// record instead of adding one.
			super.__deserialize(bytesFromRMS, newRecord);
			super.__setId(id);

			// Read order is contactMethodID, value, type, contactID. It must match the writes in
			// __serialize exactly, or every field after the mismatch is misread.
			this.contactMethodID = net.sourceforge.floggy.persistence.impl.SerializationManager.readInt(input);


			this.value = net.sourceforge.floggy.persistence.impl.SerializationManager.readString(input);


			// readShort consumes exactly the 2 bytes that writeShort produced.
			this.type = input.readShort();


			this.contactID = net.sourceforge.floggy.persistence.impl.SerializationManager.readInt(input);


			input.close();
				  }
				  catch (Throwable ex)
			{
				// A failure part way through leaves the fields already read assigned.
				throw rethrow(ex);
					}
	}

	public byte[] __serialize(boolean newRecord)	{
		try	{
			net.sourceforge.floggy.persistence.impl.FloggyOutputStream output = new net.sourceforge.floggy.persistence.impl.FloggyOutputStream();
			if(newRecord)
			{
				// A true newRecord becomes 1 and is cleared, so super.__serialize always gets
				// false; a false newRecord is written as 0.
				output.writeInt(1);
				newRecord = false;
			}
			else {
				output.writeInt(0);
			}
			String recordStoreName = super.getRecordStoreName();

			javax.microedition.rms.RecordStore recordStore = net.sourceforge.floggy.persistence.impl.RecordStoreManager.getRecordStore(recordStoreName, net.sourceforge.floggy.persistence.impl.PersistableMetadataManager.getClassBasedMetadata("sjs.me.domain.RootBean"));
			byte[] data = super.__serialize(newRecord);
			int id = super.__getId();
			try {
			// An id of 0 or less, such as the 0 left by __delete, adds a new parent record and
			// keeps its id. A positive id overwrites the existing record.
			if (id <= 0)
			{
				id = recordStore.addRecord(data, 0, data.length);
				super.__setId(id);
						}
						else {
				recordStore.setRecord(id, data, 0, data.length);
					}
			} finally {
			net.sourceforge.floggy.persistence.impl.RecordStoreManager.closeRecordStore(recordStore);
			}
			// The parent id is written before the fields so __deserialize can fetch the RootBean
			// part first.
			output.writeInt(id);


			net.sourceforge.floggy.persistence.impl.SerializationManager.writeInt(output, this.contactMethodID);

			net.sourceforge.floggy.persistence.impl.SerializationManager.writeString(output, this.value);

			output.writeShort(this.type);

			net.sourceforge.floggy.persistence.impl.SerializationManager.writeInt(output, this.contactID);


			output.flush();
			return output.toByteArray();
		}
		catch (Throwable ex)
		{
			throw rethrow(ex);
		}
	}

	public void __delete() {
	try {
		// super.__delete() runs before the parent record is removed by the superclass id.
		super.__delete();
		String recordStoreName = super.getRecordStoreName();
		javax.microedition.rms.RecordStore recordStore = net.sourceforge.floggy.persistence.impl.RecordStoreManager.getRecordStore(recordStoreName, net.sourceforge.floggy.persistence.impl.PersistableMetadataManager.getClassBasedMetadata("sjs.me.domain.RootBean"));
		try
		{
			recordStore.deleteRecord(super.__getId());
			// Id 0 sends the next __serialize down the addRecord branch; this bean's recordID is
			// not changed.
			super.__setId(0);
			  }
			  catch (Exception ex) {
			throw rethrow(ex);
		}
		finally {
			net.sourceforge.floggy.persistence.impl.RecordStoreManager.closeRecordStore(recordStore);
		}
	} catch (Throwable thrown) {
		throw rethrow(thrown);
	}
	}

	public Object __getIndexValue(String indexName) {
		// Only the exact name byContact gives a value; any other name, including null, returns
		// null.
		if("byContact".equals(indexName))
			return this.contactID;

		return null;
	}

	// Rethrows the given throwable unchanged, without declaring checked exceptions.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
