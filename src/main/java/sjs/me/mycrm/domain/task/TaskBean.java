/*
 * Persists a task through Floggy's __Persistable hooks, splitting it between the record store
 * named by RootBean, which holds the inherited part, and this object's own bytes. Every setter
 * passes the old and new value to refreshDMLType before storing, and string setters keep
 * zlsToNull's result. __serialize writes a flag int, adds or updates the parent record and writes
 * its id, then the task fields. __deserialize uses that id to reload the parent part before
 * reading the fields back in the same order. Index values are given for customer and status, and
 * failures surface unchecked through sneakyThrow.
 */
package sjs.me.mycrm.domain.task;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Date;

import javax.microedition.rms.RecordStore;

import net.sourceforge.floggy.persistence.impl.FloggyOutputStream;
import net.sourceforge.floggy.persistence.impl.PersistableMetadataManager;
import net.sourceforge.floggy.persistence.impl.RecordStoreManager;
import net.sourceforge.floggy.persistence.impl.SerializationManager;
import net.sourceforge.floggy.persistence.impl.__Persistable;

import sjs.me.domain.RootBean;

public class TaskBean extends RootBean implements __Persistable, Task {
	private Integer taskID;
	private String description;
	private Date dueAt;
	private short priority;
	private Date remindAt;
	private boolean alert;
	private short status;
	private String subject;
	private Date completedAt;
	private String uid;
	private Integer customerID;
	/**
	 * Id of this object's own record, kept apart from the parent-part id reached through
	 * super.__getId(); it starts at -1.
	 */
	private int recordId = -1;

	/**
	 * Object fields start null, while priority and status start at -1 and alert at false; the
	 * newRecord constructor sets the same defaults after passing the flag to RootBean.
	 */
	public TaskBean() {
		taskID = null;
		description = null;
		dueAt = null;
		priority = -1;
		remindAt = null;
		alert = false;
		status = -1;
		subject = null;
		completedAt = null;
		uid = null;
		customerID = null;
	}

	public TaskBean(boolean newRecord) {
		super(newRecord);
		taskID = null;
		description = null;
		dueAt = null;
		priority = -1;
		remindAt = null;
		alert = false;
		status = -1;
		subject = null;
		completedAt = null;
		uid = null;
		customerID = null;
	}

	public Integer getTaskID() {
		return taskID;
	}

	public void setTaskID(Integer taskID) {

		refreshDMLType(this.taskID, taskID);
		this.taskID = taskID;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {

		refreshDMLType(this.description, description);
		// As in every string setter, refreshDMLType sees the raw argument, but the field keeps
		// zlsToNull's result.
		this.description = zlsToNull(description);
	}

	public Date getDueAt() {
		return dueAt;
	}

	public void setDueAt(Date dueDate) {

		refreshDMLType(this.dueAt, dueDate);
		this.dueAt = dueDate;
	}

	public short getPriority() {
		return priority;
	}

	public void setPriority(short priority) {

		refreshDMLType(this.priority, priority);
		this.priority = priority;
	}

	public Date getRemindAt() {
		return remindAt;
	}

	public void setRemindAt(Date remindDate) {

		refreshDMLType(this.remindAt, remindDate);
		this.remindAt = remindDate;
	}

	public boolean getAlert() {
		return alert;
	}

	public void setAlert(boolean alert) {

		refreshDMLType(this.alert, alert);
		this.alert = alert;
	}

	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {

		refreshDMLType(this.status, status);
		this.status = status;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {

		refreshDMLType(this.subject, subject);
		this.subject = zlsToNull(subject);
	}

	public Date getCompletedAt() {
		return completedAt;
	}

	public void setCompletedAt(Date completedDate) {

		refreshDMLType(this.completedAt, completedDate);
		this.completedAt = completedDate;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {

		refreshDMLType(this.uid, uid);
		this.uid = zlsToNull(uid);
	}

	public Integer getCustomerID() {
		return customerID;
	}

	public void setCustomerID(Integer customerID) {

		refreshDMLType(this.customerID, customerID);
		this.customerID = customerID;
	}

	public int __getId() {
		return recordId;
	}

	public void __setId(int id) {
		recordId = id;
	}

	public String getRecordStoreName() {
		return "Task";
	}

	public void __deserialize(byte[] data, boolean newRecord) {

		try {
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
			// Verify for backward compatibility.
			String rmsBasedVersion = PersistableMetadataManager.getRMSBasedMetadata(
					"sjs.me.mycrm.domain.task.TaskBean").getRecordStoreVersion();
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
			// This int is taken as the id of the parent record in RootBean's store, which is
			// closed in finally even if getRecord throws.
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

			// Fields are read in exactly the order __serialize writes them, so adding, removing or
			// reordering one must be done on both sides.
			this.taskID = SerializationManager.readInt(dis);
			this.description = SerializationManager.readString(dis);
			this.dueAt = SerializationManager.readDate(dis);
			// priority, alert and status are read straight from the stream as 2, 1 and 2 bytes,
			// not through SerializationManager.
			this.priority = dis.readShort();
			this.remindAt = SerializationManager.readDate(dis);
			this.alert = dis.readBoolean();
			this.status = dis.readShort();
			this.subject = SerializationManager.readString(dis);
			this.completedAt = SerializationManager.readDate(dis);
			this.uid = SerializationManager.readString(dis);
			this.customerID = SerializationManager.readInt(dis);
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
			// __delete set it to 0, so one is added and its id kept; otherwise the record with
			// that id is overwritten.
			if (recId <= 0) {
				recId = recordStore.addRecord(data, 0, data.length);
				super.__setId(recId);
			} else {
				recordStore.setRecord(recId, data, 0, data.length);
			}
			} finally {
			RecordStoreManager.closeRecordStore(recordStore);
			}
			// The parent id follows the leading flag and comes ahead of the task fields.
			dos.writeInt(recId);

			SerializationManager.writeInt(dos, this.taskID);
			SerializationManager.writeString(dos, this.description);
			SerializationManager.writeDate(dos, this.dueAt);
			// The writeShort, writeBoolean and writeShort calls here pair with readShort,
			// readBoolean and readShort in __deserialize and must keep their places among the
			// other fields.
			dos.writeShort(this.priority);
			SerializationManager.writeDate(dos, this.remindAt);
			dos.writeBoolean(this.alert);
			dos.writeShort(this.status);
			SerializationManager.writeString(dos, this.subject);
			SerializationManager.writeDate(dos, this.completedAt);
			SerializationManager.writeString(dos, this.uid);
			SerializationManager.writeInt(dos, this.customerID);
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

		// byCustomer gives the customer ID as is, which may be null.
		if ("byCustomer".equals(indexName)) {

			return customerID;

		}

		if ("byStatus".equals(indexName)) {

			// The short is boxed so it can be returned as an Object, so the default status of -1
			// yields a Short of -1.
			short currentStatus = this.status;
			return new Short(currentStatus);

		}

		// Any other index name, including null, gives null.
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
