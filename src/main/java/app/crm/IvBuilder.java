/*
 * Builds a bit string from fixed-width integer fields and packs it into bytes. appendInt and
 * appendLong add the low count bits of a value as '0'/'1' characters, and toBytes turns each group
 * of eight into a byte, filling a short tail with low zeros.
 */
package app.crm;

public final class IvBuilder {
	private static char[] digits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
			'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z' };

	private static String[] zeroPaddings;
	private StringBuffer bits;

	static {
		StringBuffer buffer = new StringBuffer(64);

		zeroPaddings = new String[64];
		for (int i = 0; i < zeroPaddings.length; i++) {
			buffer.setLength(0);
			for (int j = 0; j < i; j++) {
				buffer.append('0');
			}
			zeroPaddings[i] = buffer.toString();
		}
	}

	public IvBuilder() {
		bits = new StringBuffer();
	}

	public final void appendInt(int value, int count) {
		StringBuffer tmp = bits;
		String unpadded = Integer.toBinaryString(value);
		// The value is left-padded to 64 characters and the last count are kept, so appendInt(5,
		// 4) appends "0101". A negative int yields only 32 binary digits, so a count above 32 adds
		// zeros, not sign bits. count must be between 0 and 64.
		String padded = zeroPaddings[(64 - unpadded.length())] + unpadded;
		tmp.append(padded.substring(64 - count));
	}

	public final void appendLong(long value, int count) {
		StringBuffer buffer = bits;
		// Writes the value in radix 2 as unsigned, so a negative long keeps all 64 bits.
		String s = toUnsignedString(value, 1);
		String padded = zeroPaddings[(64 - s.length())] + s;
		buffer.append(padded.substring(64 - count));
	}

	public final String toString() {
		return bits.toString();
	}

	public final byte[] toBytes() {
		int bytesCount = bits.length() / 8;
		// A partial last byte gets its own slot: 12 bits give two bytes.
		byte[] bytes = new byte[bytesCount + (bits.length() % 8 > 0 ? 1 : 0)];
		for (int i = 0; i < bytesCount; i++) {
			bytes[i] = BitBuffer.extractByte(bits, i << 3, 8);
		}
		if (bits.length() % 8 > 0) {
			bytes[bytes.length - 1] = BitBuffer.extractByte(bits, bytesCount << 3, bits.length() % 8);
		}
		return bytes;
	}

	private static String toUnsignedString(long value, int bitCount) {
		long tmp = value;
		char[] buffer = new char[64];
		int offset = buffer.length;
		int shifts = bitCount;
		do {
			// Takes bitCount bits per digit from the low end and fills buffer backwards, so a
			// bitCount of 1 gives binary. The do-while makes zero still produce "0".
			buffer[--offset] = digits[((int) tmp) & ((1 << shifts) - 1)];
			tmp >>>= shifts;
		} while (tmp != 0);
		return new String(buffer, offset, buffer.length - offset);
	}
}
