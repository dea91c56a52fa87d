/*
 * Builds a 32-byte AES key from the device identifier, the subscriber key and the product id, then
 * uses it to encrypt and decrypt byte payloads. The constructor cleans up those identifiers and
 * calls deriveIv once, storing the result in sessionKey. encrypt, decrypt and transform all read
 * sessionKey. encrypt pads the input and passes it to BlockCipherUtil together with a counter, the
 * user name and the device id. decrypt runs AES-CBC over input whose first block is the IV.
 * transform either RSA-decrypts one block or CBC-encrypts with the session key.
 */
package app.crm;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public final class CryptoChannel {

    // 16-byte mask XORed over both halves of the derived key
    private static byte[] key = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
	    0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
    private byte[] sessionKey = null;
    private String userName;
    private String password;
    private String deviceId;

    public CryptoChannel() {
	LicenseLibrary.getRegistry();
	DeviceInfo devInfo = DeviceInfoProvider.get();

	this.deviceId = LicenseLibrary.getProductId();

	String tmpUserName = devInfo.getDeviceId();
	String tmpPwd = devInfo.getSubscriberKey();

	// Only one leading marker is removed, for example "BTM123" becomes "123" and "R456" becomes
	// "456"; any other value is used as it is.
	if (tmpUserName.startsWith("BTM")) {
	    this.userName = tmpUserName.substring(3);
	} else if (tmpUserName.startsWith("R")) {
	    this.userName = tmpUserName.substring(1);
	} else {
	    this.userName = tmpUserName;
	}

	if (tmpPwd.startsWith("S")) {
	    this.password = tmpPwd.substring(1);
	} else {
	    this.password = tmpPwd;
	}

	// This must run last, because deriveIv reads userName, password and deviceId.
	this.sessionKey = deriveIv();

    }

    public final byte[] encrypt(final byte[] input, final long counter) {
	new BlockCipherUtil();
	// pad to a multiple of 16; the last byte holds the padding length
	int len = input.length + 1;
	byte padLen = (byte) (16 - len % 16);
	byte[] padded = new byte[len + padLen];
	System.arraycopy(input, 0, padded, 0, input.length);
	if (padLen > 0) {
	    byte[] padding = new byte[padLen];
	    BlockCipherUtil.zeroFill(padding, 0, padLen);
	    System.arraycopy(padding, 0, padded, input.length, padLen);
	}
	padded[padded.length - 1] = padLen;
	return BlockCipherUtil.encryptWithIv(padded, this.sessionKey, counter, this.userName, this.deviceId);
    }

    public final byte[] decrypt(byte[] input) {
	new ReservedHolder();
	AESEngine engine = new AESEngine();
	BlockCipher cipher = new CBCBlockCipher(engine);
	KeyParameter keyParam = new KeyParameter(this.sessionKey);
	int blockSize = cipher.getBlockSize();
	// the first block of the input is the IV
	byte[] iv = new byte[blockSize];
	System.arraycopy(input, 0, iv, 0, iv.length);
	cipher.init(false, new ParametersWithIV(keyParam, iv));
	// This buffer receives everything after the IV block.
	byte[] decrypted = new byte[input.length - blockSize];
	// The number of blocks leaves out the IV, and reading starts at offset 16. A 48-byte input
	// therefore decrypts 2 blocks into a 32-byte buffer.
	processBlocks(cipher, input.length / blockSize - 1, input, decrypted, 16, 0);
	// The last plaintext byte gives how many bytes to drop from the end, so a value of 11 on 32
	// bytes returns 21 bytes.
	byte padLen = decrypted[decrypted.length - 1];
	byte[] output = new byte[decrypted.length - padLen];
	System.arraycopy(decrypted, 0, output, 0, output.length);
	return output;
    }

    private byte[] deriveIv() {
	byte[] ret = new byte[32];
	try {
	    // The user name is cut to 15 bytes or filled up to 15 bytes.
	    byte[] username = new byte[15];
	    zeroFill(username, 0, username.length);
	    byte[] pref = this.userName.getBytes("UTF-8");
	    System.arraycopy(pref, 0, username, 0, Math.min(pref.length, 15));

	    byte[] password = new byte[15];

	    // An empty password is replaced by fifteen '0' characters, which are byte 0x30 and not
	    // zero.
	    if (this.password.equals("")) {
		this.password = "000000000000000";
	    } else {
		zeroFill(password, 0, password.length);
	    }
	    byte[] pref1 = this.password.getBytes("UTF-8");
	    System.arraycopy(pref1, 0, password, 0, Math.min(pref1.length, 15));

	    // Layout of the 32 bytes: username bytes 7 to 13, device id bytes 0 to 2, password bytes 6
	    // to 11, device id bytes 3 to 6, password bytes 0 to 5, then username bytes 0 to 5. A
	    // device id shorter than 7 bytes makes a copy throw; the catch below swallows it and the
	    // later slots stay zero.
	    System.arraycopy(username, username.length - 8, ret, 0, 7);
	    byte[] pref2 = this.deviceId.getBytes("UTF-8");
	    System.arraycopy(pref2, 0, ret, 7, 3);
	    System.arraycopy(password, password.length - 9, ret, 10, 6);
	    System.arraycopy(pref2, 3, ret, 16, 4);
	    System.arraycopy(password, 0, ret, 20, 6);
	    System.arraycopy(username, 0, ret, 26, 6);

	} catch (Exception e) {
	}

	byte[] iv = ret;
	byte[] output = new byte[iv.length];

	// len is 16, so the first loop masks bytes 0 to 15 and the second loop masks bytes 16 to 31.
	int len = key.length;
	for (int i = 0; i < len; i++) {
	    output[i] = (byte) (key[i] ^ iv[i]);
	}

	for (int i = 0; i < len; i++) {
	    output[i + 16] = (byte) (key[i] ^ iv[i + 16]);
	}

	return output;
    }

    /**
     * Offsets move forward by one block after each call. The CBC chaining state is kept in cipher,
     * so blocks must go through in order.
     */
    static void processBlocks(BlockCipher cipher, int nblocks, byte[] inbuf, byte[] outbuf, int inOff, int outOff) {
	int bs = cipher.getBlockSize();
	for (int i = 0; i < nblocks; i++) {
	    cipher.processBlock(inbuf, inOff, outbuf, outOff);

	    inOff += bs;
	    outOff += bs;
	}
    }

    private static void zeroFill(byte[] buf, int off, int len) {
	for (int i = 0; i < len; i++) {
	    buf[off] = 0;
	    off++;
	}
    }

    public final byte[] transform(final byte[] input, final boolean asymmetric) {
	if (asymmetric) {
	    new RsaUtil();
	    return RsaUtil.decryptBlock(input);
	}
	new BlockCipherUtil();
	return BlockCipherUtil.encryptCbc(input, this.sessionKey);
    }

}
