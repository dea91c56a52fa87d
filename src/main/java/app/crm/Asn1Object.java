/*
 * Root of the concrete ASN.1 objects. Each one is its own object form and must define its hashing,
 * its equality and how it writes itself to a DerEncoder.
 */
package app.crm;

import java.io.IOException;

public abstract class Asn1Object extends Asn1Encodable {
	public final Asn1Object toAsn1() {
		return this;
	}

	public abstract int hashCode();

	public abstract boolean equals(Object o);

	abstract void encode(DerEncoder out) throws IOException;
}
