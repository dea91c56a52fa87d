package app.crm;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Keeps the local trial's last check time and use count that LicenseStore.getLicenseStatus has
 * just updated.
 */
final class BackgroundCheckThread extends Thread {
    BackgroundCheckThread() {
    }

    public void run() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            LicenseStore.cachedLicense.write(dos);
            // The written bytes are transformed, then stored as text in record 1 of the licence
            // store.
            byte[] encryptedBytes = new CryptoChannel().transform(bos.toByteArray(), false);
            new RecordStoreWrapper(LicenseStore.recordStoreName).setRecord(1, RecordStoreWrapper.toText(encryptedBytes));
        } catch (IOException e) {
        } finally {
            // Closed on every path, the data stream first.
            Streams.closeQuietly(dos);
            Streams.closeQuietly(bos);
        }
    }
}
