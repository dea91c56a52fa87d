package app.crm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Encodes byte arrays with a hex coder.
 */
public final class CodecUtil {

  /**
   * A single hex codec instance is used for every call.
   */
  private static final StringCodec coder = new HexCodec();

  /**
   * Encode an array of bytes.
   * @param in the array of bytes to encode
   * @return the encoded bytes
   */
  public static byte[] encode(byte[] in) {
    return CodecUtil.encodePrefix(in, in.length);
  }

  private static byte[] encodePrefix(byte[] in, int length) {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try {
      coder.encode(in, length, bos);
    } catch (IOException e) {
      // The IOException is wrapped unchecked, so callers of encode need no throws clause.
      throw new RuntimeException("exception encoding Hex string: " + e);
    }

    return bos.toByteArray();
  }

} // CodecUtil
