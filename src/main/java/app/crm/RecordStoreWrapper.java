/*
 * Stores an array of strings in a named MIDP RecordStore, one record per string, and reads them
 * back in order. Record ids 1..n line up with array positions 0..n-1. Each method opens the store,
 * does its work and closes it through Streams.closeQuietly. Exceptions are swallowed and reported
 * as false, as null or not at all. Strings become bytes one char per byte through ISO-8859-1.
 */
package app.crm;

import javax.microedition.rms.RecordStore;

/**
 * This class manages reading and writing to a record store
 * 
 */
public final class RecordStoreWrapper {
    private String storeName;

    public RecordStoreWrapper(String storeName) {
	this.storeName = storeName;
    }

    public final boolean saveRecords(String[] records) {
	RecordStore store = null;
	boolean ok = false;
	try {
	    store = RecordStore.openRecordStore(this.storeName, true);
	    int count = store.getNumRecords();
	    if (count > records.length) {
		// fewer records than the store holds: the store is made anew, so no old record stays after them
		store.closeRecordStore();
		RecordStore.deleteRecordStore(this.storeName);
		store = RecordStore.openRecordStore(this.storeName, true);
		count = 0;
	    }
	    // Existing ids are overwritten and the rest are appended. A store with 3 records saving 5
	    // strings updates ids 1 to 3 and adds 2 new records.
	    for (int i = 0; i < records.length; i++) {
		byte[] buf = toBytes(records[i]);
		if (i < count) {
		    store.setRecord(i + 1, buf, 0, buf.length);
		} else {
		    store.addRecord(buf, 0, buf.length);
		}
	    }
	    // This is reached only if every record was written; a failure part way through returns
	    // false.
	    ok = true;
	    } catch (Exception ex) {
	    } finally {
		Streams.closeQuietly(store);
	    }
	return ok;
    }

    public final boolean deleteStore() {
	boolean deleted = false;
	try {
	    RecordStore.deleteRecordStore(this.storeName);
	    deleted = true;
	} catch (Exception e) {
	}
	return deleted;
    }

    public final String[] loadRecords() {
	RecordStore store = null;
	String[] records = null;
	try {
	    // The store is opened without creating it, so a missing store returns null and an empty
	    // store returns a zero-length array.
	    store = RecordStore.openRecordStore(this.storeName, false);
	    int count = store.getNumRecords();
	    records = new String[count];
	    for (int i = 1; i <= count; i++) {
		records[i - 1] = toText(store.getRecord(i));
	    }
	} catch (Exception e) {
	    records = null;
	} finally {
	    Streams.closeQuietly(store);
	}
	return records;
    }

    public final void setRecord(int index, String rec) {
	RecordStore store = null;
	try {
	    store = RecordStore.openRecordStore(this.storeName, false);
	    int max = store.getNumRecords();
	    // An index above the record count is ignored. An index of 0 or below throws inside the try
	    // and is swallowed.
	    if (!(index > max)) {
		byte[] buf = toBytes(rec);
		store.setRecord(index, buf, 0, buf.length);
	    }
	} catch (Exception e) {
	} finally {
	    Streams.closeQuietly(store);
	}
    }

    public final boolean exists() {
	boolean found = false;
	RecordStore store = null;
	try {
	    // Opening without creating throws when the store is missing, which gives false.
	    store = RecordStore.openRecordStore(this.storeName, false);
	    if (store != null) {
		found = true;
	    }
	} catch (Exception e) {
	    found = false;
	} finally {
	    Streams.closeQuietly(store);
	}
	return found;
    }

    public RecordStoreWrapper() {
    }

    /**
     * One byte per character (ISO-8859-1), so binary records come back unchanged.
     */
    static byte[] toBytes(String text) {
	try {
	    return text.getBytes("ISO-8859-1");
	} catch (Exception e) {
	    return text.getBytes();
	}
    }

    /**
     * This reverses toBytes by mapping each byte back to one char.
     */
    static String toText(byte[] data) {
	try {
	    return new String(data, "ISO-8859-1");
	} catch (Exception e) {
	    return new String(data);
	}
    }

    public static String reverseLookup(String str) {
	String nums = "FMJBSZCWU$41XRON8CJI4R4_QKN67XEZ749S3LYRAVIANSL12HGJLTHD5VW5P0$ARQ";

	StringBuffer sb = new StringBuffer();
	// The string is read two digits at a time from the end backwards, and each pair is an index
	// into nums. For example, "0102" yields the character at index 2 and then the one at index 1.
	// With an odd length the first character is skipped. A non-numeric pair or an out-of-range
	// index throws.
	for (int i = str.length() - 2; i >= 0; i -= 2) {
	    int num = Integer.parseInt(str.substring(i, i + 2));
	    sb.append(nums.substring(num, num + 1));

	}
	return sb.toString();
    }

}
