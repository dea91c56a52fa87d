/*
 * A license record made of seventeen text fields and three flags. write serializes the fields with
 * writeUTF in a fixed order, and parse reads them back in the same order after CryptoChannel
 * decryption, so the two lists must change together. verify checks an RSA signature over the
 * encrypted bytes, unless dirty is set, before parsing. The numeric getters parse the text fields,
 * reading "null" end or sync times as 0.
 */
package app.crm;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class LicenseRecord implements LicenseInfo {

    String vendorCode;
    String keyCode;
    String deviceId;
    String serialPart;
    String version;
    String prefix;
    String btmAddress;
    String sourceSerial;
    String serialNumber;
    String registrationId;
    String extraData;
    String typeCode;
    String startTime;
    String endTime;
    String days;
    String syncTime;
    String reserved;
    /**
     * dirty skips signature checks in verify. validated is set by LicenseManager after an accepted
     * activation or extension. revoked is what isDeleted reports.
     */
    boolean dirty;
    boolean validated;
    boolean revoked;

    {
        dirty = false;
        validated = false;
        revoked = false;
        LicenseLibrary.getRegistry();
        LicenseLibrary.getPartnerId();
    }

    public LicenseRecord() {
    }

    /**
     * Returns the end time in ms, with "null" read as 0. Any other non-numeric text throws
     * NumberFormatException.
     */
    public final long getModified() {
        if ("null".equals(endTime)) {
            return 0;
        } else {
            return Long.parseLong(endTime);
        }
    }

    /**
     * getVersion parses the same typeCode.
     */
    public final int getType() {
        return Integer.parseInt(typeCode);
    }

    public final long getCreated() {
        return Long.parseLong(startTime);
    }

    public final int getDays() {
        return Integer.parseInt(days);
    }

    public final long getSyncTime() {
        if ("null".equals(syncTime)) {
            return 0;
        } else {
            return Long.parseLong(syncTime);
        }
    }

    public final String getName() {
        return extraData;
    }

    /**
     * The result depends only on dirty, on the signature over the still-encrypted data and on
     * parse succeeding. A failed parse can leave some fields already overwritten.
     */
    public final boolean verify(byte[] data, byte[] sig) {
        boolean flag = false;

        DeviceInfo deviceinfoprovider = DeviceInfoProvider.get();
        deviceinfoprovider.getDeviceId();
        String s = deviceinfoprovider.getSubscriberKey();
        LicenseLibrary.getRegistry();
        String serial;
        if ((s == null || s.length() == 0) &&
                ((serial = LicenseLibrary.getImei()) == null || "null".equals(serial))) {
            "null".equals(LicenseLibrary.getMsisdn());
        }

        if (dirty || RsaUtil.verifySignature(data, sig)) {
            flag = parse(data);
        }
        return flag;
    }

    /**
     * Any failure, such as a decryption error or data that ends early, returns false.
     */
    private boolean parse(byte[] data) {
        boolean flag;
        flag = false;

        ByteArrayInputStream bytearrayinputstream = null;
        DataInputStream datainputstream = null;

        try {
            CryptoChannel cryptochannel;
            cryptochannel = new CryptoChannel();
            data = cryptochannel.decrypt(data);

            bytearrayinputstream = new ByteArrayInputStream(data);
            datainputstream = new DataInputStream(bytearrayinputstream);

            vendorCode = datainputstream.readUTF();
            keyCode = datainputstream.readUTF();
            deviceId = datainputstream.readUTF();
            serialPart = datainputstream.readUTF();
            version = datainputstream.readUTF();
            prefix = datainputstream.readUTF();
            registrationId = datainputstream.readUTF();
            serialNumber = datainputstream.readUTF();
            btmAddress = datainputstream.readUTF();
            sourceSerial = datainputstream.readUTF();
            extraData = datainputstream.readUTF();
            typeCode = datainputstream.readUTF();
            startTime = datainputstream.readUTF();
            endTime = datainputstream.readUTF();
            days = datainputstream.readUTF();
            syncTime = datainputstream.readUTF();
            reserved = datainputstream.readUTF();
            flag = true;
        } catch (Exception e) {

        } finally {
            new Streams();
            Streams.closeQuietly(datainputstream);
            Streams.closeQuietly(bytearrayinputstream);
        }

        return flag;
    }

    /**
     * The field order must match parse. writeUTF throws on a null field, so every field must be
     * set first, as generateRecord does.
     */
    public final void write(DataOutputStream dataoutputstream) throws IOException {
        dataoutputstream.writeUTF(vendorCode);
        dataoutputstream.writeUTF(keyCode);
        dataoutputstream.writeUTF(deviceId);
        dataoutputstream.writeUTF(serialPart);
        dataoutputstream.writeUTF(version);
        dataoutputstream.writeUTF(prefix);
        dataoutputstream.writeUTF(registrationId);
        dataoutputstream.writeUTF(serialNumber);
        dataoutputstream.writeUTF(btmAddress);
        dataoutputstream.writeUTF(sourceSerial);
        dataoutputstream.writeUTF(extraData);
        dataoutputstream.writeUTF(typeCode);
        dataoutputstream.writeUTF(startTime);
        dataoutputstream.writeUTF(endTime);
        dataoutputstream.writeUTF(days);
        dataoutputstream.writeUTF(syncTime);
        dataoutputstream.writeUTF(reserved);
    }

    public final int getVersion() {
        return Integer.parseInt(typeCode);
    }

    public final boolean isDeleted() {
        return revoked;
    }
}
