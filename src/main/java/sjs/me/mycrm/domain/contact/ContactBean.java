/*
 * Holds one contact's fields and persists them through Floggy's RMS record stores, split across
 * two stores. __serialize first saves the RootBean part as its own record in the superclass's
 * store. It then builds a record for this bean that holds an int flag, the id of that parent
 * record and the contact fields in a fixed order. __deserialize reads these back in the same order
 * and loads the parent part by the stored id. Each setter passes the old and new value to
 * refreshDMLType before assigning. __getIndexValue exposes five fields to named indexes.
 */
package sjs.me.mycrm.domain.contact;

import java.util.Date;

import net.sourceforge.floggy.persistence.impl.__Persistable;

import sjs.me.domain.RootBean;

public class ContactBean extends RootBean  implements __Persistable,Contact {


	/**
	 * Every property starts null and stays so until a setter or __deserialize assigns it.
	 */
	private Integer contactID = null;

	private String firstName = null;

	private String lastName = null;

	private String title = null;

	private String salutation = null;

	private Date dateOfBirth = null;

	private String uid = null;

	private Integer customerID = null;

	private Integer managerID = null;

	private Integer assistantID = null;


	public ContactBean(){
		super();
	}

	/**
	 * newRecord is only passed on to RootBean; nothing else in this class reads it.
	 */
	public ContactBean(boolean newRecord){
		super(newRecord);
	}

	/* (non-Javadoc)
	 * @see sjs.me.mycrm.domain.contact.Contact#getContactID()
	 */
	@Override
	public Integer getContactID(){
		return this.contactID;
	}

	/* (non-Javadoc)
	 * @see sjs.me.mycrm.domain.contact.Contact#setContactID(java.lang.Integer)
	 */
	@Override
	public void setContactID(Integer newValue){
		// refreshDMLType must see the current value before it is overwritten, so in every setter
		// the call comes before the assignment.
		this.refreshDMLType(this.contactID, newValue);
		this.contactID = newValue;
	}

	/* (non-Javadoc)
	 * @see sjs.me.mycrm.domain.contact.Contact#getFirstName()
	 */
	@Override
	public String getFirstName(){
		return this.firstName;
	}

	/* (non-Javadoc)
	 * @see sjs.me.mycrm.domain.contact.Contact#setFirstName(java.lang.String)
	 */
	@Override
	public void setFirstName(String newValue){
		this.refreshDMLType(this.firstName, newValue);
		// refreshDMLType gets the raw argument, but the field keeps the result of zlsToNull, so
		// the two need not be the same object.
		this.firstName = zlsToNull(newValue);
	}

	/* (non-Javadoc)
	 * @see sjs.me.mycrm.domain.contact.Contact#getLastName()
	 */
	@Override
	public String getLastName(){
		return this.lastName;
	}

	/* (non-Javadoc)
	 * @see sjs.me.mycrm.domain.contact.Contact#setLastName(java.lang.String)
	 */
	@Override
	public void setLastName(String newValue){
		this.refreshDMLType(this.lastName, newValue);
		this.lastName = zlsToNull(newValue);
	}

	/* (non-Javadoc)
	 * @see sjs.me.mycrm.domain.contact.Contact#getTitle()
	 */
	@Override
	public String getTitle(){
		return this.title;
	}

	/* (non-Javadoc)
	 * @see sjs.me.mycrm.domain.contact.Contact#setTitle(java.lang.String)
	 */
	@Override
	public void setTitle(String newValue){
		this.refreshDMLType(this.title, newValue);
		this.title = zlsToNull(newValue);
	}

	/* (non-Javadoc)
	 * @see sjs.me.mycrm.domain.contact.Contact#getSalutation()
	 */
	@Override
	public String getSalutation(){
		return this.salutation;
	}

	/* (non-Javadoc)
	 * @see sjs.me.mycrm.domain.contact.Contact#setSalutation(java.lang.String)
	 */
	@Override
	public void setSalutation(String newValue){
		this.refreshDMLType(this.salutation, newValue);
		this.salutation = zlsToNull(newValue);
	}

	/* (non-Javadoc)
	 * @see sjs.me.mycrm.domain.contact.Contact#getDateOfBirth()
	 */
	@Override
	public Date getDateOfBirth(){
		return this.dateOfBirth;
	}

	/* (non-Javadoc)
	 * @see sjs.me.mycrm.domain.contact.Contact#setDateOfBirth(java.util.Date)
	 */
	@Override
	public void setDateOfBirth(Date newValue){
		this.refreshDMLType(this.dateOfBirth, newValue);
		// The Date is kept by reference and is not passed through zlsToNull, so later changes to
		// the caller's Date object show up in this bean.
		this.dateOfBirth = newValue;
	}

	/* (non-Javadoc)
	 * @see sjs.me.mycrm.domain.contact.Contact#getUid()
	 */
	@Override
	public String getUid(){
		return this.uid;
	}

	/* (non-Javadoc)
	 * @see sjs.me.mycrm.domain.contact.Contact#setUid(java.lang.String)
	 */
	@Override
	public void setUid(String newValue){
		this.refreshDMLType(this.uid, newValue);
		this.uid = zlsToNull(newValue);
	}

	/* (non-Javadoc)
	 * @see sjs.me.mycrm.domain.contact.Contact#getCustomerID()
	 */
	@Override
	public Integer getCustomerID(){
		return this.customerID;
	}

	/* (non-Javadoc)
	 * @see sjs.me.mycrm.domain.contact.Contact#setCustomerID(java.lang.Integer)
	 */
	@Override
	public void setCustomerID(Integer newValue){
		this.refreshDMLType(this.customerID, newValue);
		this.customerID = newValue;
	}

	/* (non-Javadoc)
	 * @see sjs.me.mycrm.domain.contact.Contact#getManagerID()
	 */
	@Override
	public Integer getManagerID(){
		return this.managerID;
	}

	/* (non-Javadoc)
	 * @see sjs.me.mycrm.domain.contact.Contact#setManagerID(java.lang.Integer)
	 */
	@Override
	public void setManagerID(Integer newValue){
		this.refreshDMLType(this.managerID, newValue);
		this.managerID = newValue;
	}

	/* (non-Javadoc)
	 * @see sjs.me.mycrm.domain.contact.Contact#getAssistantID()
	 */
	@Override
	public Integer getAssistantID(){
		return this.assistantID;
	}

	/* (non-Javadoc)
	 * @see sjs.me.mycrm.domain.contact.Contact#setAssistantID(java.lang.Integer)
	 */
	@Override
	public void setAssistantID(Integer newValue){
		this.refreshDMLType(this.assistantID, newValue);
		this.assistantID = newValue;
	}


	/**
	 * Id of this bean's own record in the Contact store, with -1 meaning none has been set yet; it
	 * is separate from the RootBean id handled through super.__getId and super.__setId.
	 */
	private int recordID = -1;

	public int __getId() {
		return recordID;
	}

	public void __setId(int recordID) {
		this.recordID = recordID;
	}

	/**
	 * Names the store for this class's own part; the RootBean part is kept in the store named by
	 * super.getRecordStoreName().
	 */
	public String getRecordStoreName() {
		return "Contact";
	}

	public void __deserialize(byte[] data, boolean newRecord) {
		try	{
			java.io.DataInputStream input = new java.io.DataInputStream(new java.io.ByteArrayInputStream(data));
			net.sourceforge.floggy.persistence.impl.PersistableMetadata metadataRMS = net.sourceforge.floggy.persistence.impl.PersistableMetadataManager.getRMSBasedMetadata("sjs.me.mycrm.domain.contact.ContactBean");
			String recordStoreVersion = metadataRMS.getRecordStoreVersion();
			// When the metadata holds no version, the RMS version from PersistableMetadataManager
			// is used instead.
			if (recordStoreVersion == null)	{
				recordStoreVersion = net.sourceforge.floggy.persistence.impl.PersistableMetadataManager.getRMSVersion();
				  }
			// For a store at version 1.4.0, the leading 4-byte int is skipped before the id is
			// read; for any other version, the first int in the data is read as the id.
			if (recordStoreVersion.equals("1.4.0")) {
				input.skipBytes(4);
				  }
			String recordStoreName = super.getRecordStoreName();
			// The parent part lives in a separate store that is opened with RootBean's class
			// metadata.
			javax.microedition.rms.RecordStore recordStore = net.sourceforge.floggy.persistence.impl.RecordStoreManager.getRecordStore(recordStoreName, net.sourceforge.floggy.persistence.impl.PersistableMetadataManager.getClassBasedMetadata("sjs.me.domain.RootBean"));
			int id = input.readInt();
			byte[] bytesFromRMS;
			try {
				bytesFromRMS = recordStore.getRecord(id);
			} finally {
				net.sourceforge.floggy.persistence.impl.RecordStoreManager.closeRecordStore(recordStore);
			}
			// Superclass fields are restored before this class's own fields. The parent id is set
			// from the stored link, so a later save overwrites that record instead of adding a new
			// one.
			super.__deserialize(bytesFromRMS, newRecord);
			super.__setId(id);

			// Fields must be read in exactly the order __serialize writes them: contactID, four
			// Strings, dateOfBirth, uid, then the three Integer links. Reordering either side
			// misreads every field after the change.
			this.contactID = net.sourceforge.floggy.persistence.impl.SerializationManager.readInt(input);


			this.firstName = net.sourceforge.floggy.persistence.impl.SerializationManager.readString(input);


			this.lastName = net.sourceforge.floggy.persistence.impl.SerializationManager.readString(input);


			this.title = net.sourceforge.floggy.persistence.impl.SerializationManager.readString(input);


			this.salutation = net.sourceforge.floggy.persistence.impl.SerializationManager.readString(input);


			this.dateOfBirth = net.sourceforge.floggy.persistence.impl.SerializationManager.readDate(input);


			this.uid = net.sourceforge.floggy.persistence.impl.SerializationManager.readString(input);


			this.customerID = net.sourceforge.floggy.persistence.impl.SerializationManager.readInt(input);


			this.managerID = net.sourceforge.floggy.persistence.impl.SerializationManager.readInt(input);


			this.assistantID = net.sourceforge.floggy.persistence.impl.SerializationManager.readInt(input);


			input.close();
				  }
				  catch (Throwable ex)
			{
				// Any Throwable from reading or from the store leaves the method, and fields
				// already assigned before the failure keep their new values.
				throw rethrow(ex);
					}
	}

	public byte[] __serialize(boolean newRecord)	{
		try	{
			net.sourceforge.floggy.persistence.impl.FloggyOutputStream output = new net.sourceforge.floggy.persistence.impl.FloggyOutputStream();
			// A true newRecord is written as 1 and then cleared, so super.__serialize below always
			// gets false; a false newRecord is written as 0.
			if(newRecord)
			{
				output.writeInt(1);
				newRecord = false;
			}
			else {
				output.writeInt(0);
			}
			String recordStoreName = super.getRecordStoreName();

			javax.microedition.rms.RecordStore recordStore = net.sourceforge.floggy.persistence.impl.RecordStoreManager.getRecordStore(recordStoreName, net.sourceforge.floggy.persistence.impl.PersistableMetadataManager.getClassBasedMetadata("sjs.me.domain.RootBean"));
			// The parent part is serialized and saved before this record's fields, because its
			// record id has to be written into this record.
			byte[] data = super.__serialize(newRecord);
			int id = super.__getId();
			try {
			// An id of 0 or less means the parent part has no record yet, so addRecord creates one
			// and the returned id is kept on the superclass. Otherwise setRecord overwrites that
			// record in place. For example, after __delete sets the id to 0, the next save adds a
			// fresh record.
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
			// The parent record id follows the flag and links this record to its RootBean part.
			output.writeInt(id);


			// Write order must match the read order in __deserialize field for field.
			net.sourceforge.floggy.persistence.impl.SerializationManager.writeInt(output, this.contactID);

			net.sourceforge.floggy.persistence.impl.SerializationManager.writeString(output, this.firstName);

			net.sourceforge.floggy.persistence.impl.SerializationManager.writeString(output, this.lastName);

			net.sourceforge.floggy.persistence.impl.SerializationManager.writeString(output, this.title);

			net.sourceforge.floggy.persistence.impl.SerializationManager.writeString(output, this.salutation);

			net.sourceforge.floggy.persistence.impl.SerializationManager.writeDate(output, this.dateOfBirth);

			net.sourceforge.floggy.persistence.impl.SerializationManager.writeString(output, this.uid);

			net.sourceforge.floggy.persistence.impl.SerializationManager.writeInt(output, this.customerID);

			net.sourceforge.floggy.persistence.impl.SerializationManager.writeInt(output, this.managerID);

			net.sourceforge.floggy.persistence.impl.SerializationManager.writeInt(output, this.assistantID);


			output.flush();
			return output.toByteArray();
		}
		catch (Throwable ex)
		{
			// If a write fails after the parent record was added, that record stays in the parent
			// store and its id stays on the superclass.
			throw rethrow(ex);
		}
	}

	public void __delete() {
	try {
		// super.__delete() runs first. The RootBean record is then removed from the parent store
		// using the superclass id.
		super.__delete();
		String recordStoreName = super.getRecordStoreName();
		javax.microedition.rms.RecordStore recordStore = net.sourceforge.floggy.persistence.impl.RecordStoreManager.getRecordStore(recordStoreName, net.sourceforge.floggy.persistence.impl.PersistableMetadataManager.getClassBasedMetadata("sjs.me.domain.RootBean"));
		try
		{
			recordStore.deleteRecord(super.__getId());
			// Resetting the parent id to 0 makes a later __serialize take the addRecord branch;
			// this bean's own recordID is left as it was.
			super.__setId(0);
			  }
			  catch (Exception ex) {
			// The inner rethrow and the outer catch both pass the same Throwable on unchanged, and
			// finally still closes the store.
			throw rethrow(ex);
		}
		finally {
			net.sourceforge.floggy.persistence.impl.RecordStoreManager.closeRecordStore(recordStore);
		}
	} catch (Throwable thrown) {
		throw rethrow(thrown);
	}
	}

	/**
	 * Index names are matched exactly, and an unknown name or null returns null. byAssistedContact
	 * gives assistantID and byManagedContact gives managerID; for example, "byCustomer" returns
	 * customerID, which may itself be null.
	 */
	public Object __getIndexValue(String indexName) {
		if("byAssistedContact".equals(indexName))
			return this.assistantID;

		if("byCustomer".equals(indexName))
			return this.customerID;

		if("byManagedContact".equals(indexName))
			return this.managerID;

		// Name indexes see the value as it was stored, that is, after zlsToNull.
		if("byFirstName".equals(indexName))
			return this.firstName;

		if("byLastName".equals(indexName))
			return this.lastName;

		return null;
	}

	// Rethrows the given throwable unchanged, without declaring checked exceptions.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
