/*
 * Writes ASN.1 tag-length-value records to the wrapped stream. encodeObject lets each object write
 * itself, and writeTagged adds the tag and DER length in front of the content.
 */
package app.crm;

import java.io.IOException;
import java.io.OutputStream;

public class DerEncoder extends StreamEncoder {
	public DerEncoder(OutputStream out) {
		super(out);
	}

	final void writeTagged(int tag, byte[] bytes) throws IOException {

		int length;
		write(tag);
		length = bytes.length;
		// Lengths over 127 use the long form: for 300, size is 2, so the header byte is 0x82,
		// followed by 0x01 0x2C.
		if (length > 127) {
			int size = 1;
			int val = length;
			while ((val >>>= 8) != 0) {
				size++;
			}
			write((byte) (size | 128));
			for (int i = (size - 1) * 8; i >= 0; i -= 8) {
				write((byte) (length >> i));
			}
		} else {
			write((byte) length);
		}
		write(bytes);
	}

	protected final void writeNull() throws IOException {
		// Tag 5 with zero length is the ASN.1 NULL encoding.
		write(5);
		write(0);
	}

	public void write(byte[] bytes) throws IOException {
		out.write(bytes, 0, bytes.length);
	}

	public void write(byte[] bytes, int off, int len) throws IOException {
		out.write(bytes, off, len);
	}

	public void encodeObject(Object obj) throws IOException {

		// A null input is written as NULL instead of being rejected.
		if (obj == null) {
			writeNull();
		} else if (obj instanceof Asn1Object) {
			((Asn1Object) obj).encode(this);
		} else if (obj instanceof Asn1Convertible) {
			((Asn1Convertible) obj).toAsn1Object().encode(this);
		} else {
			throw new IOException("object not DEREncodable");
		}
	}
}
