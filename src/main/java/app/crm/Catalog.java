/*
 * Declares read access to a catalog entry: two accounts, text fields, two flags, its schedules and
 * entries, a time slot, a stored record and its raw bytes, which may fail with IOException.
 */
package app.crm;

import java.io.IOException;

public interface Catalog {

	Account getPrimary();

	Account getSecondary();

	String getRegion();

	String getCode();

	String getSummary();

	String getTime();

	String getDetail();

	String getName();

	boolean isActive();

	boolean isEnabled();

	TimeSlot getInfo();

	Schedule getSchedule(final int i);

	Schedule[] getSchedules();

	AccountEntry[] getEntries();

	byte[] getData() throws IOException;

	StoredItem getRecord();
}
