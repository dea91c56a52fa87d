/*
 * ASN.1 object identifier kept as its dotted text. The constructor checks the text's shape, encode
 * turns the arcs into base-128 bytes under tag 6, and equality and hashing use the string itself.
 */
package app.crm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class DerObjectIdentifier extends AbstractPrimitive {
	private String oid;

	public DerObjectIdentifier(String oid) {
		boolean isOid = false;
		String str = oid;
		String component = str;

		// Needs a first arc of a single digit from 0 to 2, then a dot. The loop scans right to
		// left and stops at any dot that has no digit after it or at any other character. isOid
		// ends true only if the character at index 2 is a digit: "1.2.840" passes, while "1.2."
		// and "1..2" fail. A null string throws NullPointerException here.
		if (component.length() >= 3 && component.charAt(1) == '.') {
			char first = component.charAt(0);
			if ((first >= '0') && (first <= '2')) {
				for (int i = component.length() - 1; i >= 2; i--) {
					char c = component.charAt(i);
					if (('0' <= c) && (c <= '9')) {
						isOid = true;
					} else if (c == '.') {
						if (!isOid) {
							isOid = false;
							break;
						}
						isOid = false;
					} else {
						isOid = false;
						break;
					}
				}
			}
		}

		if (!isOid) {
			throw new IllegalArgumentException("string " + oid + " not an OID");
		}
		this.oid = oid;
	}

	private static void writeBase128(OutputStream os, long b) throws IOException {

		// Writes the value in 7-bit groups, most significant first, with the high bit set on all
		// but the last: 300 gives 0x82 0x2C.
		if (b >= 128) {
			if (b >= 16384) {
				if (b >= 2097152) {
					if (b >= 268435456) {
						if (b >= 34359738368L) {
							if (b >= 4398046511104L) {
								if (b >= 562949953421312L) {
									if (b >= 72057594037927936L) {
										os.write((int) (b >> 7 * 8) | 128);
									}
									os.write((int) (b >> 7 * 7) | 128);
								}
								os.write((int) (b >> 7 * 6) | 128);
							}
							os.write((int) (b >> 7 * 5) | 128);
						}
						os.write((int) (b >> 7 * 4) | 128);
					}
					os.write((int) (b >> 7 * 3) | 128);
				}
				os.write((int) (b >> 7 * 2) | 128);
			}
			os.write((int) (b >> 7) | 128);
		}
		os.write(((int) b) & 127);
	}

	private static void writeBigBase128(OutputStream os, BigNumber b) throws IOException {

		// Group count is the bit length divided by seven and rounded up, and a zero value still
		// needs one zero byte.
		int length = (b.bitLength() + 6) / 7;
		if (length == 0) {
			os.write(0);
			return;
		}
		byte[] array = new byte[length];
		// Bytes fill from the end, each with its continuation bit set, and afterwards only the
		// last one has that bit cleared.
		for (int i = length - 1; i >= 0; i--) {
			array[i] = (byte) (b.lowBits() | 128);
			b = b.shiftRight(7);
		}
		array[length - 1] &= 127;
		os.write(array);
	}

	final void encode(DerEncoder out) throws IOException {

		OidTokenizer tok = new OidTokenizer(oid);
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		DerEncoder dOut = new DerEncoder(bOut);
		String token = tok.nextToken();
		// The first two arcs share one value, first*40 + second, so "1.2" gives 42.
		int first = Integer.parseInt(token) * 40;
		token = tok.nextToken();
		first += Integer.parseInt(token);
		writeBase128(bOut, first);
		while (tok.nextIndex != -1) {
			token = tok.nextToken();
			// Arcs under 18 digits always fit in a long, whose maximum has 19 digits, and longer
			// ones go through BigNumber.
			if (token.length() < 18) {
				writeBase128(bOut, Long.parseLong(token));
			} else {
				writeBigBase128(bOut, new BigNumber(token, (byte) 0));
			}
		}
		dOut.close();
		// The content is built in a side buffer first so that writeTagged knows its length before
		// writing the header.
		out.writeTagged(6, bOut.toByteArray());
	}

	public final int hashCode() {
		return oid.hashCode();
	}

	final boolean matchesPrimitive(Asn1Object other) {
		if (!(other instanceof DerObjectIdentifier)) {
			return false;
		}
		return oid.equals(((DerObjectIdentifier) other).oid);
	}

	public final String toString() {
		return oid;
	}
}
