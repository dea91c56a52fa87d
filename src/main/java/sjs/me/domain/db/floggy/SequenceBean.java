package sjs.me.domain.db.floggy;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import net.sourceforge.floggy.persistence.FloggyException;
import net.sourceforge.floggy.persistence.Persistable;
import net.sourceforge.floggy.persistence.impl.FloggyOutputStream;
import net.sourceforge.floggy.persistence.impl.PersistableMetadataManager;
import net.sourceforge.floggy.persistence.impl.SerializationManager;
import net.sourceforge.floggy.persistence.impl.__Persistable;

import app.crm.DelimitedTokens;

/**
 * Класс хранит информацию о текущих и прочих группах значений, которые
 * необходимы для создания уникальной последовательности в рамках таблицы, или
 * даже БД.
 */
public class SequenceBean implements Persistable, __Persistable {

    // кеш значений
    // id_customer = #
    private Hashtable values = null;

    /**
     * -1 until a record id is assigned through __setId.
     */
    private int recordId = -1;

    /**
     * Create bean
     */
    public SequenceBean() {
        values = new Hashtable();
    }

    /**
     * Create bean for next Serailze
     *
     * @param values Hashtable tokens
     */
    public SequenceBean(String values) {
        // Parses the format produced by serialize(), e.g. "KA=3,KB=2" gives KA→3, KB→2. An element
        // without '=' or with a non-numeric value cannot be parsed.
        this.values = new Hashtable();
        DelimitedTokens st = new DelimitedTokens(values, ",", (byte) 0);
        while (st.hasMoreElements()) {
            String elem = (String) st.nextElement();
            DelimitedTokens key_val = new DelimitedTokens(elem, "=", (byte) 0);
            Object constraint_name = key_val.nextElement();
            // The first token is the name and the second the number; any further '=' parts are
            // ignored.
            Integer id = Integer.valueOf((String) key_val.nextElement());
            this.values.put(constraint_name, id);
        }
    }

    /**
     * Returns the current value with existing names.
     * If no current value exists then it is created with 1.
     *
     * @param name
     * @return
     */
    public Integer currentValue(String name) {
        // if current value not exist then start it with 1
        // else if current value exist then return it.

        Integer id = (Integer) values.get(name);
        // The first call for a name returns 1 and stores it, so a later nextValue for that name
        // returns 2.
        if (id == null) {
            id = new Integer(1);
            // Further calls to currentValue keep returning 1 until nextValue moves the value on.
            values.put(name, id);
        }
        return id;
    }

    /**
     * Returns the next value for sequence
     *
     * @param name
     * @return
     */
    public Integer nextValue(String name) {

        // If the value id does not exist, then create it in the default value equal to 1,
        // otherwise increase the value.

        Integer id = (Integer) values.get(name);
        // A missing name starts at 1; otherwise the stored value plus 1 is stored and returned.
        if (id == null) {
            id = new Integer(1);
            values.put(name, id);
        } else {
            // Integer.MAX_VALUE plus 1 wraps to Integer.MIN_VALUE here.
            id = new Integer(id.intValue() + 1);
            values.put(name, id);
        }

        return id;
    }

    /**
     * Returns the number of stored sequences
     *
     * @return
     */
    public int poolSize() {
        // Counts sequence names, not the values they have reached.
        return values.size();
    }

    /**
     * Serialize transient object value as a String like
     * <p/>
     * 'KA=3,KB=2,KC=4'
     * <p/>
     * Format: Key=<number>,Key=<number>
     *
     * @return Entries as a String
     */
    public String serialize() {
        StringBuffer b = new StringBuffer();
        // Entries follow the Hashtable enumeration order, not insertion order. The comma is added
        // only between entries, and an empty pool gives "".
        for (Enumeration i = values.keys(); i.hasMoreElements(); ) {
            String constraint_name = (String) i.nextElement();
            b.append(constraint_name);
            b.append("=");
            // Keys are cast to String, so every name put into the table must be a String.
            b.append(((Integer) values.get(constraint_name)).toString());
            if (i.hasMoreElements())
                b.append(",");
        }
        return b.toString();
    }

    // /////////////////////////////////////////////////////
    // -- FLOGGGY INFRASTRUCTURE METHODS ------------------
    // /////////////////////////////////////////////////////

    /**
     * Get the record id that reflect the element.
     *
     * @return The record id
     */
    public int __getId() {
        return recordId;
    }

    /**
     * Set the record id related to the current element.
     *
     * @param recordId
     */
    public void __setId(int recordId) {
        this.recordId = recordId;
    }

    /**
     * Used to identify the RecordStore that the element is managed for.
     *
     * @return The RecordStore Name to handle this persistable object.
     */
    public String getRecordStoreName() {
        // Every SequenceBean is kept in this record store; a different name would point at a
        // different store.
        return "Sequence";
    }

    /**
     * Deserialize the contents of the byte array to the object attributes.
     *
     * @param data      byte array
     * @param newRecord
     */
    public void __deserialize(byte[] data, boolean newRecord)
            throws Exception {

        DataInputStream floggyDataInputStream = new DataInputStream(
                new ByteArrayInputStream(data));

        // The class is looked up by its fully qualified name as text, so moving or renaming the
        // class means updating this string.
        String recordStoreVersion = PersistableMetadataManager
                .getRMSBasedMetadata("sjs.me.domain.db.floggy.SequenceBean")
                .getRecordStoreVersion();

        if (recordStoreVersion == null) {
            // Without a per-store version, the RMS version decides whether the flag is skipped.
            recordStoreVersion = PersistableMetadataManager.getRMSVersion();
        }

        // Stores of this format carry the leading 4-byte new-record flag, which is skipped here.
        if (recordStoreVersion.equals("1.4.0")) {
            floggyDataInputStream.skipBytes(4);
        }

        // Replaces the whole table, so any names held before are dropped.
        values = SerializationManager.readHashtable(floggyDataInputStream);

        floggyDataInputStream.close();
    }

    /**
     * Serialize the object attributes to an array of bytes.
     *
     * @param newRecord true for new record
     */
    public byte[] __serialize(boolean newRecord) throws Exception {
        FloggyOutputStream floggyOutputStream = new FloggyOutputStream();

        // The leading int is 1 for a new record and 0 otherwise; __deserialize skips these 4 bytes
        // only for stores of version 1.4.0.
        if (newRecord) {
            floggyOutputStream
                    .writeInt(1);
        } else {
            floggyOutputStream
                    .writeInt(0);
        }

        SerializationManager.writeHashtable(floggyOutputStream, values);

        floggyOutputStream.flush();
        return floggyOutputStream.toByteArray();
    }

    /**
     * Used to delete the current record of this element from
     * the RecordStore.
     */
    public void __delete() {
    }

    /**
     * Used to retrieve the value of an indexed column.
     *
     * @param indexName
     * @return The value of the column.
     */
    public Object __getIndexValue(String indexName) {
        // No index is defined, so every index name gives null.
        return null;
    }

}
