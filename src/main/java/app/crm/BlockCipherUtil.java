package app.crm;

final class BlockCipherUtil {

    static byte[] encryptWithIv(byte[] buff, byte[] key, long timestamp, String name, String ver) {
        int len;
        int blkcnt;
        byte[] IV = null;
        byte[] result = null;

        try {
            AesEngine cipher = new AesEngine();
            BlockCipher engine = new CbcMode(cipher);

            KeyParam kp = new KeyParam(key);


            long temp1 = timestamp;
            String temp2 = name;
            String temp3 = ver;

            IvBuilder rand = new IvBuilder();
            rand.addInt(hash31(String.valueOf(temp1)),24);
            rand.addLong(temp1, 40);
            rand.addInt(hash31(temp2), 32);
            rand.addInt(hash31(temp3), 32);

            IV = rand.build();


            for (len = 1; len < (IV.length << 1); len++) {
                IV[len % IV.length] = (byte) (IV[len % IV.length] ^ IV[(len - 1) % IV.length]);
            }
            System.out.println("IV: " + new String(IV));

            CipherParams cp = new CipherParams(kp, IV);

            engine.init(true, cp);


            len = engine.getBlockSize();
            blkcnt = buff.length / len;

            result = new byte[buff.length + len];

            System.arraycopy(IV, 0, result, 0, len);


            CryptoChannel.processBlocks(engine, blkcnt, buff, result, 0, 16);

        } catch (Exception ignored) {
        }
        return result;
    }

    static void zeroFill(byte[] buff, int start, int len) {
        for (int i = 0; i < len; i++) {
            buff[start] = 0;
            start++;
        }
    }

    private static int hash31(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            h = 31 * h + s.charAt(i);
        }
        return h;
    }

    public static byte[] encryptCbc(byte[] buff, byte[] key) {
        int len;
        int blkcnt;
        byte[] IV = null;
        byte[] result = null;
        byte[] temp = null;

        try {
            AesEngine cipher = new AesEngine();
            BlockCipher engine = new CbcMode(cipher);
            KeyParam kp = new KeyParam(key);
            IV = new byte[16];


            RandomSource rand = new RandomSource();
            rand.fill(IV);

            CipherParams cp = new CipherParams(kp, IV);

            engine.init(true, cp);


            blkcnt = buff.length / engine.getBlockSize();
            int remain = buff.length % engine.getBlockSize();
            len = engine.getBlockSize();

            result = new byte[(blkcnt + 1) * len + (remain > 0 ? 16 : 0)];
            System.arraycopy(IV, 0, result, 0, len);

            CryptoChannel.processBlocks(engine, blkcnt, buff, result, 0, 16);

            int offset = 16 + (blkcnt << 4);
            if (remain > 0) {
                temp = new byte[len];
                System.arraycopy(buff, buff.length - remain, temp, 0, remain);
                int zeroFiller = len - remain;
                zeroFill(temp, remain, zeroFiller);
                temp[temp.length - 1] = (byte) zeroFiller;
                engine.processBlock(temp, 0, result, offset);

            }
        } catch (Exception ignored) {
        }
        return result;
    }
}
