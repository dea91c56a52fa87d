/*
 * Base for ASN.1 NULL values: every instance hashes to -1, matches any other AbstractNull, and
 * prints as NULL.
 */
package app.crm;

public abstract class AbstractNull extends AbstractPrimitive {
	public int hashCode() {
		return -1;
	}

	final boolean matchesPrimitive(Asn1Object other) {

		if (!(other instanceof AbstractNull)) {
			return false;
		}
		return true;
	}

	public String toString() {

		return "NULL";
	}
}
