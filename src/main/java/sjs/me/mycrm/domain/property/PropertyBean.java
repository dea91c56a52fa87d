/*
 * Persists a key/value property through Floggy's __Persistable hooks, splitting it between the
 * record store named by RootBean, which holds the inherited part, and this object's own bytes.
 * Setters hand the old and new value to refreshDMLType before storing the new one. __serialize
 * writes a flag int, adds or updates the parent record and writes its id, then the ID, key and
 * value. __deserialize reads that id back to reload the parent part before reading the fields.
 * __delete removes the parent record after RootBean's own delete, and checked exceptions from any
 * step are rethrown unchecked through sneakyThrow.
 */
package sjs.me.mycrm.domain.property;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import net.sourceforge.floggy.persistence.impl.FloggyOutputStream;
import net.sourceforge.floggy.persistence.impl.PersistableMetadataManager;
import net.sourceforge.floggy.persistence.impl.RecordStoreManager;
import net.sourceforge.floggy.persistence.impl.SerializationManager;
import net.sourceforge.floggy.persistence.impl.__Persistable;

import sjs.me.domain.RootBean;

public class PropertyBean extends RootBean implements __Persistable, Property {
	private Integer propertyID;
	private String key;
	private String value;
	/**
	 * Id of this object's own record, separate from the parent-part id reached through
	 * super.__getId(); it starts at -1 and changes only through __setId.
	 */
	private int recordId = -1;

	public PropertyBean() {
		propertyID = null;
		key = null;
		value = null;
	}

	public PropertyBean(boolean newRecord) {
		super(newRecord);
		propertyID = null;
		key = null;
		value = null;
	}

	public Integer getPropertyID() {
		return propertyID;
	}

	public void setPropertyID(Integer propertyID) {

		// refreshDMLType must see the old value, so it runs before the field is overwritten.
		refreshDMLType(this.propertyID, propertyID);
		this.propertyID = propertyID;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {

		refreshDMLType(this.key, key);
		// refreshDMLType above was given the raw argument, but the field keeps zlsToNull's result.
		this.key = zlsToNull(key);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {

		refreshDMLType(this.value, value);
		this.value = zlsToNull(value);
	}

	public int __getId() {
		return recordId;
	}

	public void __setId(int id) {
		recordId = id;
	}

	/**
	 * The parent-part code calls super.getRecordStoreName(), which bypasses this override and so
	 * names RootBean's store, not this one.
	 */
	public String getRecordStoreName() {
		return "Property";
	}

	public void __deserialize(byte[] data, boolean newRecord) {

		try {
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
			// Verify for backward compatibility.
			String rmsBasedVersion = PersistableMetadataManager.getRMSBasedMetadata(
					"sjs.me.mycrm.domain.property.PropertyBean").getRecordStoreVersion();
			// With no version stored for this class's record store, the global RMS version decides
			// how the bytes are read.
			if (rmsBasedVersion == null) {
				rmsBasedVersion = PersistableMetadataManager.getRMSVersion();
			}
			if (rmsBasedVersion.equals("1.4.0")) {
				// Records of this version start with an extra int.
				dis.skipBytes(4);
			}
			RecordStore recordStore = RecordStoreManager.getRecordStore(super.getRecordStoreName(),
					PersistableMetadataManager.getClassBasedMetadata("sjs.me.domain.RootBean"));
			// This int is taken as the id of the parent record, and the store is closed in finally
			// even if getRecord throws.
			int recId = dis.readInt();
			try {
				data = recordStore.getRecord(recId);
			} finally {
				RecordStoreManager.closeRecordStore(recordStore);
			}
			// The parent part is rebuilt from its own record, then takes the id it was loaded
			// from.
			super.__deserialize(data, newRecord);
			super.__setId(recId);

			// Own fields are read in the order __serialize writes them, so changing one side means
			// changing the other.
			this.propertyID = SerializationManager.readInt(dis);
			this.key = SerializationManager.readString(dis);
			this.value = SerializationManager.readString(dis);
			dis.close();
		} catch (Throwable $t) {
			throw sneakyThrow($t);
		}

	}

	public byte[] __serialize(boolean newRecord) {

		try {
			FloggyOutputStream dos = new FloggyOutputStream();
			// Leading flag; the parent part is then serialized with the flag cleared
			if (newRecord) {
				dos.writeInt(1);
				newRecord = false;
			} else {
				dos.writeInt(0);
			}
			RecordStore recordStore = RecordStoreManager.getRecordStore(super.getRecordStoreName(),
					PersistableMetadataManager.getClassBasedMetadata("sjs.me.domain.RootBean"));
			byte[] data = super.__serialize(newRecord);
			int recId = super.__getId();
			try {
			// A parent id of 0 or less means no parent record exists yet, for example after
			// __delete reset it to 0, so one is added and its new id kept; otherwise the existing
			// record is overwritten in place.
			if (recId <= 0) {
				recId = recordStore.addRecord(data, 0, data.length);
				super.__setId(recId);
			} else {
				recordStore.setRecord(recId, data, 0, data.length);
			}
			} finally {
			RecordStoreManager.closeRecordStore(recordStore);
			}
			// The parent id follows the leading flag and comes ahead of this class's fields.
			dos.writeInt(recId);

			SerializationManager.writeInt(dos, this.propertyID);
			SerializationManager.writeString(dos, this.key);
			SerializationManager.writeString(dos, this.value);
			dos.flush();
			return dos.toByteArray();
		} catch (Throwable $t) {
			throw sneakyThrow($t);
		}

	}

	public void __delete() {
	try {
		super.__delete();
		RecordStore recordStore = RecordStoreManager.getRecordStore(super.getRecordStoreName(),
				PersistableMetadataManager.getClassBasedMetadata("sjs.me.domain.RootBean"));
		try {
			// The parent record is removed by its id after RootBean's __delete, and the id is
			// reset to 0 so a later __serialize adds a fresh record.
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

		// Only byKey is answered, with the key as stored after zlsToNull; any other name,
		// including null, gives null because equals is called on the literal.
		if ("byKey".equals(indexName)) {

			return key;

		}
		return null;

	}

	/**
	 * Erasure makes the cast to T unchecked, so any Throwable, checked or not, is rethrown as is;
	 * the RuntimeException return type only lets callers write throw sneakyThrow(...).
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
}
