/*
 * Holds a byte array as an ASN.1 octet string value. Hashing and comparison use the byte content,
 * and toString prints '#' followed by CodecUtil's encoding of the bytes.
 */
package app.crm;

public abstract class AbstractOctetString extends AbstractPrimitive
		implements
			Asn1Convertible {
	byte[] bytes;

	public AbstractOctetString(byte[] b) {
		// A null array is refused at construction, so content comparison and hashing start from a
		// real array.
		if (b == null) {
			throw new NullPointerException("string cannot be null");
		}
		bytes = b;
	}

	public int hashCode() {

		byte[] b;
		int hash;
		int p1;
		b = bytes;
		if (b == null) {
			return 0;
		}
		p1 = b.length;
		// The hash starts at length plus one and folds bytes from last to first: for {1,2} it
		// starts at 3, then (3*257)^2 = 769, then (769*257)^1 = 197632.
		hash = p1 + 1;
		while (--p1 >= 0) {
			hash = (hash * 257) ^ b[p1];
		}
		return hash;
	}

	final boolean matchesPrimitive(Asn1Object other) {
		AbstractOctetString other2;
		byte[] a;
		byte[] b;
		int p;
		if (!(other instanceof AbstractOctetString)) {
			return false;
		}
		other2 = (AbstractOctetString) other;
		a = bytes;
		b = other2.bytes;
		// The same array object counts as equal without a scan; otherwise lengths must match, then
		// every byte.
		if (a != b) {
			if (a == null || b == null) {
				return false;
			}
			if (a.length != b.length) {
				return false;
			}
			for (p = 0; p != a.length; p++) {
				if (a[p] != b[p]) {
					return false;
				}
			}
		}
		return true;
	}

	public String toString() {

		return ("#" + (new String(CodecUtil.encode(bytes))));
	}
}
