/*
 * ASN.1 NULL value shared through INSTANCE, encoded as tag 5 with empty content.
 */
package app.crm;

import java.io.IOException;

public final class DerNull extends AbstractNull {
	public static final DerNull INSTANCE = new DerNull();
	private byte[] content = new byte[0];

	final void encode(DerEncoder out) throws IOException {
		out.writeTagged(5, content);
	}
}
