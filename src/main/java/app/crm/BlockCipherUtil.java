/*
 * AES-CBC encryption helpers built on Bouncy Castle's low-level block cipher API. Both encrypt
 * methods create a CBC engine, copy the 16-byte IV to the front of the output and pass the whole
 * input blocks to CryptoChannel.processBlocks. encryptWithIv derives its IV from a timestamp, a
 * name and a version, while encryptCbc uses a random IV and adds a final padding block. An
 * exception is swallowed, so the caller receives null or a partly filled array.
 */
package app.crm;

import java.security.SecureRandom;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

final class BlockCipherUtil {

    static byte[] encryptWithIv(byte[] buff, byte[] key, long timestamp, String name, String ver) {
        int len;
        int blkcnt;
        byte[] IV = null;
        byte[] result = null;

        try {
            AESEngine cipher = new AESEngine();
            BlockCipher engine = new CBCBlockCipher(cipher);

            KeyParameter kp = new KeyParameter(key);


            IvBuilder rand = new IvBuilder();
            // The field widths 24 + 40 + 32 + 32 add up to 128 bits, which matches the 16 IV bytes
            // that are later copied as one block.
            rand.appendInt(hash31(String.valueOf(timestamp)),24);
            rand.appendLong(timestamp, 40);
            rand.appendInt(hash31(name), 32);
            rand.appendInt(hash31(ver), 32);

            IV = rand.toBytes();


            // Each byte is XORed with the byte before it, going round the array twice so that byte
            // 0 also picks up the last byte. For a 16-byte IV, len runs from 1 to 31 and touches
            // the indices 1..15, then 0, then 1..15 again.
            for (len = 1; len < (IV.length << 1); len++) {
                IV[len % IV.length] = (byte) (IV[len % IV.length] ^ IV[(len - 1) % IV.length]);
            }
            System.out.println("IV: " + new String(IV));

            ParametersWithIV cp = new ParametersWithIV(kp, IV);

            engine.init(true, cp);


            len = engine.getBlockSize();
            // Only blkcnt whole blocks are encrypted after the IV. Input that is not a multiple of
            // the block size leaves its tail unencrypted and the matching output bytes zero.
            blkcnt = buff.length / len;

            result = new byte[buff.length + len];

            System.arraycopy(IV, 0, result, 0, len);


            CryptoChannel.processBlocks(engine, blkcnt, buff, result, 0, 16);

        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Sets len bytes to zero, starting at start; a len of 0 changes nothing.
     */
    static void zeroFill(byte[] buff, int start, int len) {
        for (int i = 0; i < len; i++) {
            buff[start] = 0;
            start++;
        }
    }

    /**
     * Base-31 polynomial hash with wrapping int overflow. For example, "ab" gives 31*97 + 98 =
     * 3105.
     */
    private static int hash31(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            h = 31 * h + s.charAt(i);
        }
        return h;
    }

    /**
     * Because the IV comes from SecureRandom, encrypting the same input twice gives different
     * output. The layout is the IV block, then blkcnt ciphertext blocks, then one padding block.
     */
    public static byte[] encryptCbc(byte[] buff, byte[] key) {
        int len;
        int blkcnt;
        byte[] IV = null;
        byte[] result = null;
        byte[] temp = null;

        try {
            AESEngine cipher = new AESEngine();
            BlockCipher engine = new CBCBlockCipher(cipher);
            KeyParameter kp = new KeyParameter(key);
            IV = new byte[16];


            SecureRandom rand = new SecureRandom();
            rand.nextBytes(IV);

            ParametersWithIV cp = new ParametersWithIV(kp, IV);

            engine.init(true, cp);


            blkcnt = buff.length / engine.getBlockSize();
            int remain = buff.length % engine.getBlockSize();
            len = engine.getBlockSize();

            // For a 20-byte input, blkcnt is 1 and remain is 4, so result has (1+1)*16 + 16 = 48
            // bytes.
            result = new byte[(blkcnt + 1) * len + 16];
            System.arraycopy(IV, 0, result, 0, len);

            CryptoChannel.processBlocks(engine, blkcnt, buff, result, 0, 16);

            // blkcnt << 4 is blkcnt*16, so offset points just past the IV and the full ciphertext
            // blocks.
            int offset = 16 + (blkcnt << 4);
            // the last block always carries the padding length, a whole block of it when the data fills its blocks
            {
                temp = new byte[len];
                System.arraycopy(buff, buff.length - remain, temp, 0, remain);
                int zeroFiller = len - remain;
                zeroFill(temp, remain, zeroFiller);
                // With remain 4, zeroFiller is 12: bytes 4..15 are zeroed and byte 15 is then set
                // to 12. With remain 0 the block is all filler and ends in 16.
                temp[temp.length - 1] = (byte) zeroFiller;
                engine.processBlock(temp, 0, result, offset);

            }
        } catch (Exception ignored) {
        }
        return result;
    }
}
