package app.crm;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A StringCodec converts blocks of data to and from alphabet-specific Strings.
 */
public interface StringCodec {

  /**
   * Converts a block of bytes into an alphabet-specific String.
   * <p>
   * @param  data       The bytes to encode
   * @param  length the number of bytes to process
   * @param  os The output stream to write to
   *
   * @return the number of bytes generated
   * @throws IOException where there is an error writing to <code>os</code>
   */
  public abstract int encode(byte[] data, int length, OutputStream os) throws IOException;

  /**
   * Converts an alphabet-specific String into a block of bytes.
   * <p>
   * @param  input       The String to decode
   * @param  os The output stream to write to
   * @return the number of bytes generated
   * @throws IOException where there is an error writing to <code>os</code>
   */
  public abstract int decode(String input, OutputStream os) throws IOException;

} // StringCodec
