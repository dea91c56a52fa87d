package app.crm;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Splits a licence server response: two bytes of flags (B to J from the highest bit down), a
 * checksum, then the catalogue files (aEntries) and the licence files (bEntries), each as its kind,
 * its length and its bytes. A response that cannot be read leaves every flag 0.
 */
final class DataFileParser {
    int flagB;
    int flagC;
    int flagD;
    int flagE;
    int flagF;
    int flagG;
    int flagH;
    int flagI;
    int flagJ;
    int checksum;
    int blockCount;
    FileInfo[] aEntries;
    FileInfo[] bEntries;

    void parse(byte[] data) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            BitBuffer bits = new BitBuffer();
            byte[] flags = new byte[2];
            in.readFully(flags);
            bits.writeBytes(flags);
            // Nine one-bit flags use all of the first byte and one bit of the second; the other
            // seven bits of the second byte are never read.
            int b = bits.readBits(1);
            int c = bits.readBits(1);
            int d = bits.readBits(1);
            int e = bits.readBits(1);
            int f = bits.readBits(1);
            int g = bits.readBits(1);
            int h = bits.readBits(1);
            int i = bits.readBits(1);
            int j = bits.readBits(1);
            checksum = in.readInt();
            aEntries = readFiles(in);
            bEntries = readFiles(in);
            blockCount = bEntries.length;
            // The flags are stored only after both file lists are read in full, so a response cut
            // short anywhere stores none of them.
            flagB = b;
            flagC = c;
            flagD = d;
            flagE = e;
            flagF = f;
            flagG = g;
            flagH = h;
            flagI = i;
            flagJ = j;
        } catch (Exception e) {
            aEntries = null;
            bEntries = null;
            blockCount = 0;
        } finally {
            Streams.closeQuietly(in);
        }
    }

    private static FileInfo[] readFiles(DataInputStream in) throws IOException {
        // Each list starts with a one-byte count, so it holds 0 to 255 files; each file then has a
        // one-byte kind, a four-byte big-endian length and that many bytes.
        FileInfo[] files = new FileInfo[in.readUnsignedByte()];
        for (int i = 0; i < files.length; i++) {
            files[i] = new FileInfo();
            files[i].headerLength = in.readUnsignedByte();
            // A negative length throws NegativeArraySizeException and a length past the end of the
            // data throws EOFException; parse catches both and sets the lists to null.
            files[i].fileData = new byte[in.readInt()];
            in.readFully(files[i].fileData);
        }
        return files;
    }
}
