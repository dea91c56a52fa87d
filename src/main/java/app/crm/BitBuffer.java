/*
 * Stores bits as a string of '0' and '1' characters. writeBytes appends each byte as eight
 * characters, readBits reads them back most significant first into an int, and remainingBits gives
 * how many are still unread.
 */
package app.crm;

public final class BitBuffer {
	private StringBuffer bits;
	private int bitPosition = 0;
	private static String[] zeroPaddings;

	static {
		StringBuffer buffer = new StringBuffer(64);

		// zeroPaddings[i] holds i zeros and is used to left-pad binary strings to full width.
		zeroPaddings = new String[64];
		for (int i = 0; i < zeroPaddings.length; i++) {
			buffer.setLength(0);
			for (int j = 0; j < i; j++) {
				buffer.append('0');
			}
			zeroPaddings[i] = buffer.toString();
		}
	}

	public BitBuffer() {
		bits = new StringBuffer();
	}

	public final int readBits(int count) {
		StringBuffer buffer = bits;
		int result = 0;
		int index = 0;
		int offset = bitPosition;
		while (offset < bitPosition + count) {
			// The first bit read lands highest: reading 3 from "101" gives 4|0|1 = 5. Reading past
			// the end makes charAt throw.
			result |= (buffer.charAt(offset) == '1' ? 1 : 0) << (count - index - 1);
			index++;
			offset++;
		}
		bitPosition += count;
		return result;
	}

	public final void writeBytes(byte[] input) {
		for (int i = 0; i < input.length; i++) {
			int value = input[i] & 255;
			String padded = Integer.toBinaryString(value);
			bits.append(zeroPaddings[(8 - padded.length())]);
			bits.append(padded);
		}
		// Each write resets the read position to zero, so reads that follow a write start again
		// from the first bit.
		bitPosition = 0;
	}

	public final String toString() {
		return bits.toString();
	}

	public static byte extractByte(StringBuffer source, int offset, int bitCount) {
		int result = 0;
		int index = 0;
		int position = offset;
		while (position < offset + bitCount) {
			// Bits fill from the top of the byte, so fewer than eight leave low zeros: "101" gives
			// 0b10100000, which is -96 as a byte.
			result |= (source.charAt(position) == '1' ? 1 : 0) << (8 - index - 1);
			index++;
			position++;
		}
		return (byte) result;
	}

	public final int remainingBits() {
		return bits.length() - bitPosition;
	}
}
