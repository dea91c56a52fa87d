/*
 * Gives ASN.1 primitives an equals that turns any Asn1Convertible into its object form and passes
 * that to the subclass's matchesPrimitive.
 */
package app.crm;

public abstract class AbstractPrimitive extends Asn1Object {
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		} else {
			return o instanceof Asn1Convertible
					&& this.matchesPrimitive(((Asn1Convertible) o).toAsn1Object());
		}
	}

	abstract boolean matchesPrimitive(Asn1Object other);
}
