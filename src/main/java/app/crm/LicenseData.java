package app.crm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The local trial: when it was issued, when it expires, when it was last checked, and how often
 * it may be used.
 */
final class LicenseData implements SyncRecord {
    String issued;
    String expires;
    String lastChecked;
    int maxUses;
    int useCount;

    /**
     * The field order must match read(); changing either changes the stored format.
     */
    void write(DataOutputStream out) throws IOException {
        out.writeUTF(issued);
        out.writeUTF(expires);
        out.writeUTF(lastChecked);
        out.writeInt(maxUses);
        out.writeInt(useCount);
    }

    /** Null when the data cannot be read. */
    static LicenseData read(DataInputStream in) {
        LicenseData data = new LicenseData();
        try {
            data.issued = in.readUTF();
            data.expires = in.readUTF();
            data.lastChecked = in.readUTF();
            data.maxUses = in.readInt();
            data.useCount = in.readInt();
        } catch (IOException e) {
            // A short or broken record gives null rather than a half-filled object.
            return null;
        }
        return data;
    }

    public boolean isDeleted() {
        return false;
    }

    public long getCreated() {
        // issued and expires hold decimal text; a non-numeric value throws NumberFormatException.
        return Long.parseLong(issued);
    }

    public long getModified() {
        return Long.parseLong(expires);
    }

    public String getName() {
        // The string "null", not a null reference.
        return "null";
    }

    /** The licence type of a trial. */
    public int getVersion() {
        return 4;
    }
}
