package sjs.me.domain;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

import net.sourceforge.floggy.persistence.Persistable;
import net.sourceforge.floggy.persistence.impl.FloggyOutputStream;
import net.sourceforge.floggy.persistence.impl.PersistableMetadataManager;
import net.sourceforge.floggy.persistence.impl.SerializationManager;
import net.sourceforge.floggy.persistence.impl.__Persistable;

import app.crm.DmlType;

/**
 * Базовый класс для всех таблиц-сущностей содержит дату создания и операцию dml.
 */
public abstract class RootBean implements Persistable, __Persistable, BeanModel {

    /**
     * Datetime creation
     */
    private Date createdAt;

    /**
     * Datetime update
     */
    private Date updatedAt;

    /**
     * Тип операции DML
     */
    private transient DmlType dmlType;

    /**
     * Идентификатор записи в RecordStore
     */
    private int recordId = -1;

    /**
     * Ищет 0-length String и заменяет на null
     */
    public static String zlsToNull(String value) {
        // Normalizes empty input so that "" and null are stored the same way; any other string is
        // returned as is.
        if (value == null || value.length() == 0) {
            return null;
        }
        return value;
    }

    /**
     * Create bean without DML type
     */
    public RootBean() {
        this(true);
    }

    /**
     * Create bean
     *
     * @param newRecord when FALSE the bean is marked for INSERT
     */
    public RootBean(boolean newRecord) {
        // Both dates start at the same instant; updatedAt is a separate Date object, so changing
        // one does not alter the other.
        createdAt = new Date();
        updatedAt = new Date(createdAt.getTime());
        // The flag is inverted relative to its name: true leaves the DML type unset, and false
        // marks the bean for INSERT.
        if (newRecord) {
            setDMLType(null);
        } else {
            setDMLType(DmlType.INSERT);
        }
    }

    /**
     * Дата создания записи
     */
    public Date getCreatedAt() {
        return createdAt;
    }

    public DmlType getDMLType() {
        return dmlType;
    }

    /**
     * Дата изменения записи
     */
    public Date getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Определяет тип операции DML над Объектом
     */
    public void refreshDMLType(boolean oldValue, boolean newValue) {

        // Тип операции уже задан
        if (dmlType != null) {
            return;
        }

        // Если это обновление не меняет содержание
        if (oldValue == newValue) {
            return;
        }

        // Значение изменилось, помечаем запись как UPDATE
        dmlType = DmlType.UPDATE;

        // и обновляем дату изменения.
        updatedAt = new Date(System.currentTimeMillis());
    }

    /**
     * Определяет тип операции DML над Объектом
     */
    public void refreshDMLType(int oldValue, int newValue) {

        // Тип операции уже задан
        if (dmlType != null) {
            return;
        }

        // Если это обновление не меняет содержание
        if (oldValue == newValue) {
            return;
        }

        // Значение изменилось, помечаем запись как UPDATE
        dmlType = DmlType.UPDATE;

        // и обновляем дату изменения.
        updatedAt = new Date(System.currentTimeMillis());
    }

    /**
     * Определяет тип операции DML над Объектом
     */
    public void refreshDMLType(long oldValue, long newValue) {

        // Тип операции уже задан
        if (dmlType != null) {
            return;
        }

        // Если это обновление не меняет содержание
        if (oldValue == newValue) {
            return;
        }

        // Значение изменилось, помечаем запись как UPDATE
        dmlType = DmlType.UPDATE;

        // и обновляем дату изменения.
        updatedAt = new Date(System.currentTimeMillis());
    }

    /**
     * Определяет тип операции DML над Объектом
     */
    public void refreshDMLType(Object oldValue, Object newValue) {

        // Тип операции уже задан
        if (dmlType != null) {
            return;
        }

        // Если это обновление не меняет содержание
        if (oldValue == newValue || oldValue != null && oldValue.equals(newValue)) {
            return;
        }

        // Значение изменилось, помечаем запись как UPDATE
        dmlType = DmlType.UPDATE;

        // и обновляем дату изменения.
        updatedAt = new Date(System.currentTimeMillis());
    }

    /**
     * Определяет тип операции DML над Объектом
     */
    public void refreshDMLType(short oldValue, short newValue) {

        // Тип операции уже задан
        if (dmlType != null) {
            return;
        }

        // Если это обновление не меняет содержание
        if (oldValue == newValue) {
            return;
        }

        // Значение изменилось, помечаем запись как UPDATE
        dmlType = DmlType.UPDATE;

        // и обновляем дату изменения.
        updatedAt = new Date(System.currentTimeMillis());
    }

    /**
     * Дата создания записи
     */
    public void setCreatedAt(Date value) {
        this.createdAt = value;
    }

    /**
     * Установка признака
     *
     * @param value Код Типа операции Insert, Update, Delete
     */
    public void setDMLType(DmlType value) {
        // An unset type accepts any value. Passing null always clears the type. Pairs not listed
        // below, such as a repeated value, leave the type unchanged.
        if (dmlType == null) {
            dmlType = value;
        } else if (value == null) {
            dmlType = null;
        } else if (dmlType == DmlType.INSERT && value == DmlType.UPDATE) {
            // INSERT => UPDATE: остается INSERT
        } else if (dmlType == DmlType.INSERT && value == DmlType.DELETE) {
            // INSERT => DELETE
            dmlType = null;
        } else if (dmlType == DmlType.UPDATE && value == DmlType.INSERT) {
            // UPDATE => INSERT: остается UPDATE
        } else if (dmlType == DmlType.UPDATE && value == DmlType.DELETE) {
            // UPDATE => DELETE
            dmlType = value;
        } else if (dmlType == DmlType.DELETE && value == DmlType.INSERT) {
            // DELETE -> INSERT
            dmlType = DmlType.UPDATE;
        } else if (dmlType == DmlType.DELETE && value == DmlType.UPDATE) {
            // DELETE -> UPDATE
            dmlType = value;
        }
    }

    /**
     * Дата изменения записи
     */
    public void setUpdatedAt(Date value) {
        // This call may set updatedAt to the current time, but the assignment on the next line
        // overwrites it with value.
        refreshDMLType(updatedAt, value);
        updatedAt = value;
    }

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
        return "RootBean-577602664";
    }

    /**
     * Deserialize the contents of the byte array to the object attributes.
     *
     * @param data
     * @param newRecord
     * @throws IOException
     */
    public void __deserialize(byte[] data, boolean newRecord)
            throws IOException {

        // Only the two dates are read back; dmlType is transient and recordId is not part of the
        // payload.
        DataInputStream floggyDataInputStream = new DataInputStream(
                new ByteArrayInputStream(data));

        String recordStoreVersion = PersistableMetadataManager
                .getRMSBasedMetadata("sjs.me.domain.RootBean")
                .getRecordStoreVersion();

        if (recordStoreVersion == null) {
            recordStoreVersion = PersistableMetadataManager.getRMSVersion();
        }

        // Stores of this format begin with the 4-byte int flag written by __serialize, which is
        // skipped here.
        if (recordStoreVersion.equals("1.4.0")) {
            floggyDataInputStream.skipBytes(4);
        }

        createdAt = SerializationManager.readDate(floggyDataInputStream);
        updatedAt = SerializationManager.readDate(floggyDataInputStream);

        floggyDataInputStream.close();
    }

    /**
     * Serialize the object attributes to an array of bytes.
     *
     * @param newRecord
     */
    public byte[] __serialize(boolean newRecord) throws IOException {

        FloggyOutputStream floggyOutputStream = new FloggyOutputStream();

        // Leading 4-byte int: 1 for a new record, 0 otherwise.
        if (newRecord) {
            floggyOutputStream
                    .writeInt(1);
        } else {
            floggyOutputStream
                    .writeInt(0);
        }

        // The write order must match the read order in __deserialize: createdAt first, then
        // updatedAt.
        SerializationManager.writeDate(floggyOutputStream, createdAt);
        SerializationManager.writeDate(floggyOutputStream, updatedAt);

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
        return null;
    }

}
