package app.crm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base for ASN.1 values. Hashing and equality both go through toAsn1, so two values with equal
 * object forms are equal. getDerEncoded writes the value through a DerEncoder into a fresh byte
 * array.
 */
public abstract class Asn1Encodable implements Asn1Convertible {
	public final byte[] getDerEncoded() {
		try {

			String encoding = "DER";
			Asn1Encodable obj = this;

			if (encoding.equals("DER")) {
				ByteArrayOutputStream bOut = new ByteArrayOutputStream();
				new DerEncoder(bOut).encodeObject(obj);
				return bOut.toByteArray();
			}
			ByteArrayOutputStream bOut = new ByteArrayOutputStream();
			new BerEncoder(bOut).encodeObject(obj);
			return bOut.toByteArray();
		} catch (IOException e) {
			// An encoding failure comes back as null rather than an exception, so callers must
			// check for null.
			return null;
		}
	}

	public int hashCode() {
		return this.toAsn1().hashCode();
	}

	/**
	 * Accepts any Asn1Convertible, not only other Asn1Encodable values, by comparing object forms.
	 */
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (!(o instanceof Asn1Convertible)) {
			return false;
		} else {
			Asn1Convertible other = (Asn1Convertible) o;
			return this.toAsn1().equals(other.toAsn1Object());
		}
	}

	/**
	 * Final, so encoders and equality always reach the object that toAsn1 returns.
	 */
	public final Asn1Object toAsn1Object() {
		return this.toAsn1();
	}

	public abstract Asn1Object toAsn1();
}
