/*
 * Holds fixed RSA public keys that all use exponent 65537. verifySignature checks SHA-1 RSA
 * signatures through RSADigestSigner, choosing modulus2048 for 256-byte signatures and modulus1024
 * for any other length. decryptBlock runs a raw RSA operation with modulusDecrypt. The class has
 * no state beyond these constants.
 */
package app.crm;

import java.math.BigInteger;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.signers.RSADigestSigner;

public final class RsaUtil {
    private static final BigInteger modulus2048 = new BigInteger(
            "16675888523773035272646637713817337979617127591128730728690056306691256789298991994848164563897817429048876258172517858144429255666690537842624257076624825533906787451799793386145886984250736251505395769741462860661832445100666051719062502012937783960910866601355249531334000983498675422412670170086168936021908666098340161991860802152168221155144077595340934084406940661495931172618232646424192574732190871748744625837627239268734234880402056740626418935279704396228989694328474496650409882836794593480979172080579069907096809049674982552633218347787629293072853702346995694120003057989814836766319634685149980428663"
            );
    private static final BigInteger modulus1024 = new BigInteger(
            "301630142701504990596424322537906531803673319852525704068659847998282851580034198771613718808888528829966709202801381688967977516946390617440224072605571429454506375263325978596374335993277916156802047796282101973458970531410573520551798996719913563883538133207729998149"
            );
    private static final BigInteger modulusDecrypt = new BigInteger(
            "392841734723437312403580518471750882838563689140813533177269343536969872724737687347475381085540605864327148259366267216683746952212960600131991317569381153294049524419352108781576058753790802009075590688693421449191254309974357342560322436807308252271674486715163117901"
            );
    private static final BigInteger publicExponent = new BigInteger("65537");

    RsaUtil() {
    }

    /**
     * The whole message is hashed with SHA-1. The length test is exact, so a 128-byte signature
     * selects modulus1024. A null signature throws instead of returning false.
     */
    public static boolean verifySignature(byte[] message, byte[] signature) {
        RSAKeyParameters key = null;
        if (signature.length == 256) {
            key = new RSAKeyParameters(false, modulus2048, publicExponent);
        } else {
            key = new RSAKeyParameters(false, modulus1024, publicExponent);
        }
        RSADigestSigner signer = new RSADigestSigner(new SHA1Digest());
        signer.init(false, key);
        signer.update(message, 0, message.length);
        return signer.verifySignature(signature);

    }

    /**
     * Runs RSAEngine forward with the public key, computing buff^65537 mod modulusDecrypt with no
     * padding. Input numerically too large for the modulus, or any other error, returns null.
     */
    public static byte[] decryptBlock(byte[] buff) {
        byte result[] = null;
        try {
            RSAKeyParameters params = new RSAKeyParameters(false, modulusDecrypt, publicExponent);

            AsymmetricBlockCipher cipher = new RSAEngine();
            cipher.init(true, params);
            result = cipher.processBlock(buff, 0, buff.length);
        } catch (Exception ignored) {

        }

        return result;
    }
}
