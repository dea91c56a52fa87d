/*
 * Encoder that hands each object the same way DerEncoder does. It writes null as an ASN.1 NULL and
 * rejects values that are not convertible with its own message.
 */
package app.crm;

import java.io.IOException;
import java.io.OutputStream;

public final class BerEncoder extends DerEncoder {
	public BerEncoder(OutputStream out) {
		super(out);
	}

	public final void encodeObject(Object obj) throws IOException {

		if (obj == null) {
			writeNull();
		} else if (obj instanceof Asn1Object) {
			((Asn1Object) obj).encode(this);
		} else if (obj instanceof Asn1Convertible) {
			((Asn1Convertible) obj).toAsn1Object().encode(this);
		} else {
			throw new IOException("object not ASN1Encodable");
		}
	}
}
