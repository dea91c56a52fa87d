/*
 * Manages an active and a pending license record, each stored as data plus signature under a key
 * from buildStoreKey, and decides whether the active one is usable. loadRecord reads and verifies
 * stored records. activate and extendLicense accept signed data and persist it as the active
 * record. generateRecord builds a pending record from device identifiers and stores it with a
 * placeholder signature. checkStatus compares the active record with the product fingerprint and
 * the device identifiers, then evaluateStatus checks its time window against the "MIDPLMTampRec"
 * store, which storeTamperRecord keeps up to date with accumulated hours of clock change.
 */
package app.crm;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

public final class LicenseManager {

    /**
     * Both fields are replaced by the methods below. null means that no record was loaded or that
     * verification failed.
     */
    public LicenseRecord activeRecord;
    public LicenseRecord pendingRecord;
    private String storedFingerprint;

    // Initialization Block
    {
        LicenseLibrary.getRegistry();
        LicenseLibrary.getPartnerId();
        // The product id captured at construction. checkStatus requires the active record's prefix
        // + serialPart to equal it.
        storedFingerprint = LicenseLibrary.getProductId();
    }

    public LicenseManager() {
    }

    /**
     * pending=true loads the "t" store into pendingRecord, and false loads the "r" store into
     * activeRecord. dirty is set to pending before verify, so a pending record skips the signature
     * check. If no active record results, the method calls itself once with pending=true; that
     * call cannot recurse again. Any exception clears only the field being loaded.
     */
    public final void loadRecord(boolean pending) {
        LicenseRecord licenserecord;
        licenserecord = new LicenseRecord();
        try {
            RecordStoreWrapper x =
                    new RecordStoreWrapper(buildStoreKey(pending));
            if (x.exists()) {

                // The entries are data then signature, in the order saveRecord writes them.
                String parts[] = x.loadRecords();
                byte[] data = RecordStoreWrapper.toBytes(parts[0]);
                byte[] sig = RecordStoreWrapper.toBytes(parts[1]);
                licenserecord.dirty = pending;
                if (licenserecord.verify(data, sig)) {
                    if (pending) {
                        pendingRecord = licenserecord;
                    } else {
                        activeRecord = licenserecord;

                        int i = checkStatus();
                        // If the record is rejected with 0xfffffff6 and a pending store exists,
                        // the active record is dropped, and the check that follows then loads the
                        // pending record instead.
                        if (i == 0xfffffff6) {
                            licenserecord.revoked = true;
                            x = new RecordStoreWrapper(buildStoreKey(true));
                            if (x.exists()) {
                                activeRecord = null;
                            }
                        }
                    }
                }
            }
            if (activeRecord == null && !pending) {
                loadRecord(true);
            }
            return;
        } catch (Exception exception) {
            if (pending) {
                pendingRecord = null;
            } else {
                activeRecord = null;
            }
        }
    }

    /**
     * The key is "lm" + product id + partner id, followed by "t" for pending or "r" for active, so
     * the two stores differ only in their last character.
     */
    public static String buildStoreKey(boolean flag) {
        StringBuffer key = new StringBuffer();
        key.append("lm");
        LicenseLibrary.getRegistry();
        key.append(LicenseLibrary.getProductId());
        key.append(LicenseLibrary.getPartnerId());
        if (flag) {
            key.append("t");
        } else {
            key.append("r");
        }
        return key.toString();
    }

    /**
     * Returns 0xc when there is no active record, and type 2 passes with no time checks. Without a
     * tamper store, only types 4 and 0 can pass: they need now to fall within [startTime, endTime]
     * and the record to be validated. With a store, parts[0] is the write time, parts[1] the
     * stored value and parts[3] the accumulated hours.
     */
    private int evaluateStatus() {
        int i;
        i = 0xc;
        if (activeRecord == null) {
            return i;
        }

        long startTime = Long.parseLong(activeRecord.startTime);
        long endTime = activeRecord.getModified();
        long now = (new Date()).getTime();
        if (Integer.parseInt(activeRecord.typeCode) == 2) {
            return 1;
        }
        long lastCheck = 0L;
        long storedValue = 0L;
        float f = 0.0F;
        RecordStoreWrapper x;
        String parts[];
        x = new RecordStoreWrapper("MIDPLMTampRec");
        if (!x.exists()) {
            if (Integer.parseInt(activeRecord.typeCode) != 4 && Integer.parseInt(activeRecord.typeCode) != 0) {
                return i;
            }
            if (now >= startTime && now <= endTime && activeRecord.validated) {
                return 1;
            }
            return 0xfffffff6;
        }
        try {

            parts = x.loadRecords();
            // A short or unparsable store is ignored, so any value not yet read keeps its zero
            // default.
            if (parts != null && parts.length > 0) {
                lastCheck = Long.parseLong(parts[0]);
                storedValue = Long.parseLong(parts[1]);
                f = Float.parseFloat(parts[3]);
            }

        } catch (Exception ignored) {
        }

        boolean flag = false;
        // Outside the window, the clock change is added in hours before the store is rewritten.
        // Minutes are truncated first: a clock 7,230,000 ms behind lastCheck gives 120 minutes,
        // which is 2.0 hours.
        if (now < startTime || now > endTime) {
            if (now < lastCheck) {
                f += (lastCheck - now) / 1000L / 60L / 60.0F;
            } else if (now > lastCheck && lastCheck < startTime) {
                f += (now - lastCheck) / 1000L / 60L / 60.0F;
            }
            storeTamperRecord(storedValue, f);
            return 0xfffffff6;
        }
        // A record that was loaded but not validated passes while the accumulated hours stay at or
        // below 8. If backward clock changes push the total above 8, the old lastCheck is kept and
        // the result becomes 0xc. Otherwise the store receives the remaining minutes, or keeps
        // lastCheck if the clock moved back.
        if (!activeRecord.validated) {
            flag = true;
            endTime = activeRecord.getModified();
            if (f <= 8F) {
                long remaining = (endTime - now) / 1000L / 60L;
                if (lastCheck > now) {
                    f += (lastCheck - now) / 1000L / 60L / 60.0F;
                }
                if (f > 8F) {
                    storeTamperRecord(lastCheck, f);
                } else {
                    if (lastCheck < now) {
                        storeTamperRecord(remaining, f);
                    } else {
                        storeTamperRecord(lastCheck, f);
                    }
                    flag = false;
                }
            }
        }
        return !flag ? 1 : 0xc;
    }

    /**
     * Checks run in this order: fingerprint (0x11), device id with a leading "R" stripped or, when
     * that is absent, the Bluetooth address (0xd), then IMSI or SMSC number (0x10). The text
     * "null" in a record field skips that check, and a later 0x10 overwrites 0xd. evaluateStatus
     * runs only when every check passed.
     */
    public final int checkStatus() {
        int i = 0;
        if (activeRecord != null) {
            if ((activeRecord.prefix + activeRecord.serialPart).equals(storedFingerprint)) {
                DeviceInfo deviceinfoprovider = DeviceInfoProvider.get();
                String s;
                if ((s = deviceinfoprovider.getDeviceId()) != null) {
                    if (s.startsWith("R")) {
                        s = s.substring(1);
                    }
                    if (!"null".equals(activeRecord.registrationId) &&
                            !s.equals(activeRecord.registrationId)) {
                        i = 0xd;
                    }
                } else if (deviceinfoprovider.getBluetoothAddress() != null &&
                        !"null".equals(activeRecord.btmAddress) &&
                        !deviceinfoprovider.getBluetoothAddress().equals(activeRecord.btmAddress)) {
                    i = 0xd;
                }
                if (!"null".equals(activeRecord.serialNumber) &&
                        deviceinfoprovider.getImsi() != null) {
                    if (!deviceinfoprovider.getImsi().equals(activeRecord.serialNumber)) {
                        i = 0x10;
                    }
                } else if (!"null".equals(activeRecord.sourceSerial) &&
                        deviceinfoprovider.getSmscNumber() != null &&
                        !deviceinfoprovider.getSmscNumber().equals(activeRecord.sourceSerial)) {
                    i = 0x10;
                }
                if (i == 0) {
                    i = evaluateStatus();
                }
            } else {
                i = 0x11;
            }
        } else {
            i = 0xf;
        }
        return i;
    }

    /**
     * Writes [now, k, 136 or 144 for type 4, f]. When k <= 0 the store is deleted straight away,
     * so evaluateStatus then takes its no-store branch.
     */
    private void storeTamperRecord(long k, float f) {
        int i;
        i = 136;
        if (Integer.parseInt(activeRecord.typeCode) == 4) {
            i = 144;
        }

        RecordStoreWrapper x = new RecordStoreWrapper("MIDPLMTampRec");

        String date1 = String.valueOf(System.currentTimeMillis());
        String date2 = String.valueOf(k);
        String installTime = String.valueOf(i);
        String elaspedTime = String.valueOf(f);

        x.saveRecords(new String[]{date1, date2, installTime, elaspedTime});

        if (k <= 0L) {
            x.deleteStore();
        }
    }

    /**
     * Stores both arrays as text under the active or pending key.
     */
    private static void saveRecord(byte[] data, byte[] sig, boolean flag) {
        RecordStoreWrapper x =
                new RecordStoreWrapper(buildStoreKey(flag));
        x.saveRecords(new String[]{RecordStoreWrapper.toText(data), RecordStoreWrapper.toText(sig)});
    }

    /**
     * A record that fails verification or throws restores the previous one. For types 4 and 0, the
     * tamper store is reset to the window length in minutes with 0 hours; a two-day window gives
     * 2880. The record is saved before the status check, so a 0xfffffff6 result marks it revoked
     * but leaves it stored and active.
     */
    public final void activate(byte[] data, byte[] sig) {
        LicenseRecord previous = activeRecord;
        activeRecord = new LicenseRecord();
        try {
            if (activeRecord.verify(data, sig)) {

                activeRecord.validated = true;
                if (Integer.parseInt(activeRecord.typeCode) == 4 || Integer.parseInt(activeRecord.typeCode) == 0) {
                    long remaining = (activeRecord.getModified() - Long.parseLong(activeRecord.startTime)) / 1000L / 60L;
                    storeTamperRecord(remaining, 0.0F);
                }
                saveRecord(data, sig, false);
                int status = checkStatus();
                if (status == 0xfffffff6) {
                    activeRecord.revoked = true;
                    return;
                }
            } else {
                activeRecord = previous;
            }
            return;
        } catch (Exception exception) {
            activeRecord = previous;
            return;
        }
    }

    /**
     * days and type are parsed outside the try, so a NumberFormatException leaves the method. This
     * only acts when a pending record of the same type exists.
     */
    public final boolean extendLicense(String days, String type, byte[] sig) {
        boolean result = false;
        LicenseRecord previous = activeRecord;
        byte[] data;
        int dayInt = 0,
                typeInt = 0;

        dayInt = Integer.parseInt(days);
        typeInt = Integer.parseInt(type);

        if (pendingRecord != null &&
                Integer.parseInt(pendingRecord.typeCode) == typeInt) {
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            try {
                pendingRecord.days = days;
                // The 24L makes the product long. For example, days "30" gives 30*24*60*60*1000 =
                // 2,592,000,000 ms.
                long extension = dayInt * 24L * 60L * 60L * 1000L;
                pendingRecord.endTime = String.valueOf(Long.parseLong(pendingRecord.startTime) + extension);


                pendingRecord.write(dataoutputstream);
                data = bytearrayoutputstream.toByteArray();

                CryptoChannel cryptochannel;
                cryptochannel = new CryptoChannel();

                data = cryptochannel.encrypt(data, Long.parseLong(pendingRecord.startTime));


                // The signature is checked over the encrypted bytes, not over the plain serialized
                // record.
                if (RsaUtil.verifySignature(data, sig)) {
                    activeRecord = pendingRecord;
                    activeRecord.dirty = false;
                    if (Integer.parseInt(activeRecord.typeCode) == 0 || Integer.parseInt(activeRecord.typeCode) == 4) {
                        activeRecord.validated = true;
                    }
                    saveRecord(data, sig, false);
                    if (Integer.parseInt(activeRecord.typeCode) == 4 || Integer.parseInt(activeRecord.typeCode) == 0) {

                        long remaining = (activeRecord.getModified() - Long.parseLong(activeRecord.startTime)) / 1000L / 60L;

                        storeTamperRecord(remaining, 0.0F);
                    }
                    // On success the pending store is deleted and pendingRecord cleared, so the
                    // extension cannot be applied twice.
                    RecordStoreWrapper x = new RecordStoreWrapper(buildStoreKey(true));
                    x.deleteStore();
                    result = true;
                    pendingRecord = null;
                }
            } catch (Exception e) {
                activeRecord = previous;
                // dirty=true makes a later verify of this record skip the signature check.
                pendingRecord.dirty = true;
                result = false;
            }
        }
        return result;
    }

    /**
     * A device id starting with "BTM" becomes btmAddress, a leading "R" is stripped, and a
     * subscriber key starting with "S" becomes sourceSerial. Missing values are stored as "null",
     * which checkStatus treats as not bound. Failures are wrapped in LicenseException.
     */
    public final void generateRecord(int type, int days, String startHex) {
        DeviceInfo deviceinfoprovider =
                DeviceInfoProvider.get();
        LicenseLibrary.getRegistry();
        Catalog catalog = LicenseLibrary.getStore();
        pendingRecord = new LicenseRecord();
        pendingRecord.vendorCode = "939942848";
        pendingRecord.keyCode = "-1151302436";
        pendingRecord.deviceId = catalog.getRegion();
        // prefix + serialPart rebuilds the product id that checkStatus compares against. An id
        // shorter than 3 characters makes substring throw.
        pendingRecord.serialPart = LicenseLibrary.getProductId().substring(3);
        pendingRecord.version = String.valueOf(2);
        pendingRecord.prefix = LicenseLibrary.getProductId().substring(0, 3);
        String identity = deviceinfoprovider.getDeviceId();
        String btmAddress = "null";
        if (identity == null) {
            identity = "null";
        } else if (identity.startsWith("BTM")) {
            btmAddress = identity.substring(3);
            identity = "null";
        } else if (identity.startsWith("R")) {
            identity = identity.substring(1);
        }
        pendingRecord.registrationId = identity;
        pendingRecord.btmAddress = btmAddress;
        String serial = deviceinfoprovider.getSubscriberKey();
        String sourceSerial = "null";
        if (serial == null) {
            serial = "null";
        } else if (serial.startsWith("S")) {
            sourceSerial = serial.substring(1);
            serial = "null";
        }
        pendingRecord.serialNumber = serial;
        pendingRecord.sourceSerial = sourceSerial;
        pendingRecord.extraData = "null";
        pendingRecord.typeCode = String.valueOf(type);
        // startHex is read in base 16, so "1A" gives 26. For types other than 2, the end time is
        // shifted by 0x5265c00.
        long time = Long.parseLong(startHex, 16);
        pendingRecord.startTime = String.valueOf(time);
        if (type != 2) {
            time += 0x5265c00L;
        }
        pendingRecord.endTime = String.valueOf(time);
        pendingRecord.days = String.valueOf(days);
        pendingRecord.syncTime = "null";
        pendingRecord.reserved = "0";

        ByteArrayOutputStream bytearrayoutputstream;
        bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        try {
            pendingRecord.write(dataoutputstream);
            byte[] data = bytearrayoutputstream.toByteArray();

            CryptoChannel cryptochannel;
            cryptochannel = new CryptoChannel();

            // The bytes "null" stand as the signature, and loadRecord's dirty flag skips checking
            // them for pending records.
            saveRecord(cryptochannel.encrypt(data, time), "null".getBytes(), true);
        } catch (IOException ioexception) {
            throw new LicenseException("RO generation failed: " + ioexception.getMessage());
        } catch (Exception exception) {
            throw new LicenseException("Store RO failed: " + exception.getMessage());
        } finally {
            new Streams();
            // Both streams are closed whether the method succeeds or throws.
            Streams.closeQuietly(dataoutputstream);
            Streams.closeQuietly(bytearrayoutputstream);
        }
    }
}
