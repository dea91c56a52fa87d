/*
 * Encodes bytes to base-64 text and decodes it back, writing to an OutputStream and returning a
 * count. The constructor fills decodeTable from alphabet, so decoding relies on that table
 * matching the encoding alphabet. Encoding takes whole three-byte groups first and pads the
 * remainder. Decoding trims trailing whitespace and reads four-character groups while skipping
 * whitespace. It handles the final four characters apart, because only they may hold padding.
 */
package app.crm;

import java.io.IOException;
import java.io.OutputStream;

public final class Base64Codec implements StringCodec {

  private byte[] alphabet
    = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
        'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
        'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
        'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
        'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
        'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
        'w', 'x', 'y', 'z', '0', '1', '2', '3',
        '4', '5', '6', '7', '8', '9', '+', '/'
       };

  private byte padding = (byte)'=';

  /**
   * Indexed by character code 0 to 127; entries not set by buildDecodeTable stay 0.
   */
  private byte[] decodeTable = new byte[128];

  /*
   * Populate the decodeTable based on the alphabet.
   */
  private void buildDecodeTable() {
    for (int i = 0; i < alphabet.length; i++) {
      decodeTable[alphabet[i]] = (byte)i;
    }
  }

  /**
   * Creates a Base64Codec using the normal base-64 alphabet.
   */
  public Base64Codec() {
    buildDecodeTable();
  }

  /*
   * Writes the first length bytes of data to os as base-64 characters.
   * Returns the number of characters written.
   */
  public final int encode(byte[] data, int length, OutputStream os) throws IOException {

    /* consume input in multiples of 3 */
    int residual = length % 3;
    // Example: length 5 gives residual 2, so the loop covers bytes 0 to 2 and the switch handles
    // bytes 3 and 4.
    length -= residual;

    for (int i = 0; i < length; i += 3) {
      int b0 = 0xFF & data[i];
      int b1 = 0xFF & data[i + 1];
      int b2 = 0xFF & data[i + 2];

      // Splits 24 bits into four 6-bit indexes; for bytes 0x4D 0x61 0x6E the indexes are 19, 22, 5
      // and 46, giving "TWFu".
      os.write(alphabet[ (b0 >>> 2) & 0x3F]);
      os.write(alphabet[ ((b0 << 4) | (b1 >>> 4)) & 0x3F]);
      os.write(alphabet[ ((b1 << 2) | (b2 >>> 6)) & 0x3F]);
      os.write(alphabet[ b2 & 0x3F]);
    }

    int c0, c1, c2, c3;
    switch (residual) {
    case 0: /* no residual data */
      break;

    case 1: /* 1 byte = 2 characters + 2 padding chars */
      c0 = 0xFF & data[length];
      c1 = (c0 >>> 2) & 0x3F;
      // The low two bits of the byte move to the top of the second index, and the mask drops the
      // higher bits the shift pushed out.
      c2 = (c0 << 4) & 0x3F;

      os.write(alphabet[c1]);
      os.write(alphabet[c2]);

      os.write(padding);
      os.write(padding);
      break;

    case 2: /* 2 bytes = 3 characters + 1 padding char */
      c0 = 0xFF & data[length];
      c1 = 0xFF & data[length + 1];

      c2 = (c0 >>> 2) & 0x3F;
      c3 = ((c0 << 4) | (c1 >>> 4)) & 0x3F;
      int c4 = (c1 << 2) & 0x3F;

      os.write(alphabet[c2]);
      os.write(alphabet[c3]);
      os.write(alphabet[c4]);

      os.write(padding);
      break;

    default:
      break;
    }

    // Four characters per full group plus four for any padded tail; length 5 returns 4 + 4 = 8.
    return ((length / 3) << 2) + (residual == 0 ? 0 : 4);
  }

  private static boolean isWhitespace(char ch) {
    return ch == '\n' || ch == '\r' || ch == '\t' || ch == ' ';
  }

  /*
   * Decodes base-64 text, skipping whitespace, and writes the bytes to out.
   * Returns the number of bytes written.
   */
  public final int decode(String input, OutputStream out) throws IOException {

    int numDecodedBytes = 0;
    int inputLength = input.length();

    while (inputLength > 0 && isWhitespace(input.charAt(inputLength - 1))) {
      inputLength--;
    }
    // Stop point for the main loop, leaving the last four characters for the padding checks below,
    // so they must form the final group.
    int defaultInputLength = inputLength - 4;

    int i = skipWhitespace(input, 0, defaultInputLength);
    while (i < defaultInputLength) {
      byte b0 = decodeTable[input.charAt(i++)];
      i = skipWhitespace(input, i, defaultInputLength);
      byte b1 = decodeTable[input.charAt(i++)];
      i = skipWhitespace(input, i, defaultInputLength);
      byte b2 = decodeTable[input.charAt(i++)];
      i = skipWhitespace(input, i, defaultInputLength);
      byte b3 = decodeTable[input.charAt(i++)];
      // OutputStream.write keeps only the low eight bits of its int argument, so the shifted
      // values need no mask here.
      out.write((b0 << 2) | (b1 >> 4));
      out.write((b1 << 4) | (b2 >> 2));
      out.write((b2 << 6) | b3);
      numDecodedBytes += 3;
      i = skipWhitespace(input, i, defaultInputLength);
    }

    char c0 = input.charAt(inputLength - 4);
    char c1 = input.charAt(inputLength - 3);
    char c2 = input.charAt(inputLength - 2);
    char c3 = input.charAt(inputLength - 1);

    // Padding in the third position means one byte; for "TQ==" the indexes 19 and 16 give 76 | 1 =
    // 77.
    if (c2 == padding) {
      out.write((decodeTable[c0] << 2) | (decodeTable[c1] >> 4));
      numDecodedBytes += 1;
    } else if (c3 == padding) {
      byte b0 = decodeTable[c0];
      byte b1 = decodeTable[c1];
      byte b2 = decodeTable[c2];
      out.write((b0 << 2) | (b1 >> 4));
      out.write((b1 << 4) | (b2 >> 2));
      numDecodedBytes += 2;
    } else {
      byte b0 = decodeTable[c0];
      byte b1 = decodeTable[c1];
      byte b2 = decodeTable[c2];
      byte b3 = decodeTable[c3];
      out.write((b0 << 2) | (b1 >> 4));
      out.write((b1 << 4) | (b2 >> 2));
      out.write((b2 << 6) | b3);
      numDecodedBytes += 3;
    }

    return numDecodedBytes;
  }

  private static int skipWhitespace(String data, int pos, int len) {

    while (pos < len && isWhitespace(data.charAt(pos))) {
      pos++;
    }

    return pos;
  }
}
