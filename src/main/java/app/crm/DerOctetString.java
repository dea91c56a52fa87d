/*
 * Octet string encoded as tag 4, a DER length, then the raw bytes.
 */
package app.crm;

import java.io.IOException;

public final class DerOctetString extends AbstractOctetString {

	public DerOctetString(byte[] string) {
		super(string);
	}

	final void encode(DerEncoder out) throws IOException {

		out.writeTagged(4, bytes);
	}
}
