package sjs.me.mycrm.domain.address;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import net.sourceforge.floggy.persistence.impl.FloggyOutputStream;
import net.sourceforge.floggy.persistence.impl.PersistableMetadataManager;
import net.sourceforge.floggy.persistence.impl.RecordStoreManager;
import net.sourceforge.floggy.persistence.impl.SerializationManager;
import net.sourceforge.floggy.persistence.impl.__Persistable;

import sjs.me.domain.RootBean;

/**
 * Бин "Адрес" для памяти
 */
public class AddressBean extends RootBean implements __Persistable, Address {

    /**
     * Идентификатор записи
     * <p/>
     * Код Адреса
     */
    private Integer addressId = null;

    /**
     * Код Типа адреса
     */
    private short type = (short) -1;

    /**
     * Поле Страна
     */
    private String country = null;

    /**
     * Поле Почтовый индекс
     */
    private String postcode = null;

    /**
     * Поле Номер почтового ящика
     */
    private String postBox = null;

    /**
     * Поле Регион, округ
     */
    private String province = null;

    /**
     * Поле Улица, номер дома, номер квартиры
     */
    private String street = null;

    /**
     * Поле Населенный пункт, город
     */
    private String town = null;

    /**
     * Поле Родительский идентификатор
     */
    private Integer customerId = null;

    /**
     * This field is this class's own record id in the "Address" store. super.__getId() instead
     * returns the id of the RootBean record that holds the dates.
     */
    private int recordId = -1;

    public AddressBean() {
        super();
    }

    public AddressBean(boolean newRecord) {
        super(newRecord);
    }

    /**
     * Идентификатор записи
     */
    public Integer getAddressID() {
        return addressId;
    }

    /**
     * Идентификатор записи
     */
    public void setAddressID(Integer value) {
        // Change detection compares the incoming value with the stored one before it is assigned.
        refreshDMLType(addressId, value);
        addressId = value;
    }

    /**
     * Код Типа адреса
     */
    public short getType() {
        return type;
    }

    /**
     * Код Типа адреса
     */
    public void setType(short value) {
        refreshDMLType(type, value);
        type = value;
    }

    /**
     * Поле Страна
     */
    public String getCountry() {
        return country;
    }

    /**
     * Поле Страна
     */
    public void setCountry(String value) {
        // The raw value is compared before "" is turned into null, so setting "" on a null field
        // still marks UPDATE.
        refreshDMLType(country, value);
        country = RootBean.zlsToNull(value);
    }

    /**
     * Поле Почтовый индекс
     */
    public String getPostcode() {
        return postcode;
    }

    /**
     * Поле Почтовый индекс
     */
    public void setPostcode(String value) {
        refreshDMLType(postcode, value);
        postcode = RootBean.zlsToNull(value);
    }

    /**
     * Поле Номер почтового ящика
     */
    public String getPostBox() {
        return postBox;
    }

    /**
     * Поле Номер почтового ящика
     */
    public void setPostBox(String value) {
        refreshDMLType(postBox, value);
        postBox = RootBean.zlsToNull(value);
    }

    /**
     * Поле Регион, округ
     */
    public String getProvince() {
        return province;
    }

    /**
     * Поле Регион, округ
     */
    public void setProvince(String value) {
        refreshDMLType(province, value);
        province = RootBean.zlsToNull(value);
    }

    /**
     * Поле Улица, номер дома, номер квартиры
     */
    public String getStreet() {
        return street;
    }

    /**
     * Поле Улица, номер дома, номер квартиры
     */
    public void setStreet(String value) {
        refreshDMLType(street, value);
        street = RootBean.zlsToNull(value);
    }

    /**
     * Поле Населенный пункт, город
     */
    public String getTown() {
        return town;
    }

    /**
     * Поле Населенный пункт, город
     */
    public void setTown(String value) {
        refreshDMLType(town, value);
        town = RootBean.zlsToNull(value);
    }

    /**
     * Поле Родительский идентификатор
     */
    public Integer getCustomerID() {
        return customerId;
    }

    /**
     * Поле Родительский идентификатор
     */
    public void setCustomerID(Integer value) {
        refreshDMLType(customerId, value);
        customerId = value;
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
        return "Address";
    }

    /**
     * Deserialize the contents of the byte array to the object attributes.
     *
     * @param data
     * @param newRecord
     */
    public void __deserialize(byte[] data, boolean newRecord) {
        try {
            DataInputStream floggyDataInputStream = new DataInputStream(
                    new ByteArrayInputStream(data));

            String recordStoreVersion = PersistableMetadataManager
                    .getRMSBasedMetadata("sjs.me.mycrm.domain.address.AddressBean")
                    .getRecordStoreVersion();

            if (recordStoreVersion == null) {
                recordStoreVersion = PersistableMetadataManager.getRMSVersion();
            }

            // Skips the leading 4-byte new-record flag.
            if (recordStoreVersion.equals("1.4.0")) {
                floggyDataInputStream.skipBytes(4);
            }

            int extensionElementId;

            {
                // The inherited dates live in a separate RootBean store. This record holds only
                // that store's record id, read below.
                RecordStore recordStore = RecordStoreManager.getRecordStore(super
                        .getRecordStoreName(), PersistableMetadataManager
                        .getClassBasedMetadata("sjs.me.domain.RootBean"));

                extensionElementId = floggyDataInputStream.readInt();

                byte[] extensionBytes;
                try {
                    extensionBytes = recordStore.getRecord(extensionElementId);
                } finally {
                    RecordStoreManager.closeRecordStore(recordStore);
                }

                // Restores createdAt and updatedAt, then links the base id so that a later
                // __serialize updates that record instead of adding a new one.
                super.__deserialize(extensionBytes, newRecord);
                super.__setId(extensionElementId);
            }

            // The fields must be read in exactly the order __serialize writes them; any change
            // must be made on both sides.
            addressId = SerializationManager.readInt(floggyDataInputStream);

            type = floggyDataInputStream.readShort();

            country = SerializationManager
                    .readString(floggyDataInputStream);

            postcode = SerializationManager
                    .readString(floggyDataInputStream);

            postBox = SerializationManager
                    .readString(floggyDataInputStream);

            province = SerializationManager
                    .readString(floggyDataInputStream);

            street = SerializationManager
                    .readString(floggyDataInputStream);

            town = SerializationManager
                    .readString(floggyDataInputStream);

            customerId = SerializationManager
                    .readInt(floggyDataInputStream);

            floggyDataInputStream.close();
        } catch (Throwable thrown) {
            // Failures propagate unchanged, including checked ones, even though the signature
            // declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Serialize the object attributes to an array of bytes.
     *
     * @param newRecord
     */
    public byte[] __serialize(boolean newRecord) {
        try {
            FloggyOutputStream floggyOutputStream = new FloggyOutputStream();

            if (newRecord) {
                floggyOutputStream
                        .writeInt(1);
                // After this flag is written, the nested RootBean record is written with flag 0.
                newRecord = false;
            } else {
                floggyOutputStream
                        .writeInt(0);
            }

            int extensionElementId;

            {
                RecordStore recordStore = RecordStoreManager.getRecordStore(super
                        .getRecordStoreName(), PersistableMetadataManager
                        .getClassBasedMetadata("sjs.me.domain.RootBean"));

                byte[] extensionBytes = super.__serialize(newRecord);

                extensionElementId = super.__getId();

                try {
                // An id of -1 (never saved) or 0 (after __delete) adds a new base record;
                // otherwise the existing one is overwritten in place.
                if (extensionElementId <= 0) {
                    extensionElementId = recordStore.addRecord(extensionBytes,
                            0, extensionBytes.length);

                    super.__setId(extensionElementId);
                } else {
                    recordStore.setRecord(extensionElementId, extensionBytes, 0,
                            extensionBytes.length);
                }

                } finally {
                // The store is closed even when a call above throws, as in __delete.
                RecordStoreManager.closeRecordStore(recordStore);
                }
            }

            // The base record id is stored ahead of the fields so __deserialize can fetch the
            // dates first.
            floggyOutputStream.writeInt(extensionElementId);

            SerializationManager.writeInt(floggyOutputStream, addressId);

            floggyOutputStream.writeShort(type);

            SerializationManager.writeString(floggyOutputStream, country);

            SerializationManager.writeString(floggyOutputStream, postcode);

            SerializationManager.writeString(floggyOutputStream, postBox);

            SerializationManager.writeString(floggyOutputStream, province);

            SerializationManager.writeString(floggyOutputStream, street);

            SerializationManager.writeString(floggyOutputStream, town);

            SerializationManager.writeInt(floggyOutputStream, customerId);

            floggyOutputStream.flush();
            return floggyOutputStream.toByteArray();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Used to delete the current record of this element from
     * the RecordStore.
     */
    public void __delete() {
        try {
            super.__delete();

            RecordStore recordStore = RecordStoreManager
                    .getRecordStore(super.getRecordStoreName(),
                            PersistableMetadataManager
                                    .getClassBasedMetadata("sjs.me.domain.RootBean"));

            try {
                // Removes only the linked RootBean record holding the dates.
                recordStore.deleteRecord(super.__getId());

                // Resetting to 0 makes the next __serialize add a fresh base record.
                super.__setId(0);
            } finally {
                RecordStoreManager.closeRecordStore(recordStore);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Used to retrieve the value of an indexed column.
     *
     * @param indexName
     * @return The value of the column.
     */
    public Object __getIndexValue(String indexName) {
        // The index names accepted here; any other name yields null.
        if ("byCustomer".equals(indexName)) {
            return customerId;
        } else if ("byPostcode".equals(indexName)) {
            return postcode;
        } else if ("byStreet".equals(indexName)) {
            return street;
        } else if ("byTown".equals(indexName)) {
            return town;
        } else {
            return null;
        }
    }

    // Rethrows any exception as is, without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased at runtime, so the Throwable is rethrown without wrapping.
        // The return type only lets callers write "throw".
        throw (T) thrown;
    }

}
