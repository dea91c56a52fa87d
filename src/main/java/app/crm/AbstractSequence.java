/*
 * Ordered list of ASN.1 elements. Equality converts each element to its object form and compares
 * pairs in order, so the same elements in another order are not equal.
 */
package app.crm;

import java.util.Enumeration;
import java.util.Vector;

public abstract class AbstractSequence extends AbstractPrimitive {
	Vector elements;

	public AbstractSequence() {
		elements = new Vector();
	}

	public int hashCode() {

		Object o = null;
		Enumeration e = null;
		int hashCode = 0;
		e = elements.elements();
		// Starts from the size, then for each element multiplies by 17 and xors in its hash. A
		// null element only gets the multiply, so position matters.
		hashCode = elements.size();
		while (e.hasMoreElements()) {
			o = e.nextElement();
			hashCode *= 17;
			if (o != null)
				hashCode ^= o.hashCode();
		}
		return hashCode;
	}

	final boolean matchesPrimitive(Asn1Object other) {
		AbstractSequence other2;
		Enumeration s1;
		Enumeration s2;
		if (!(other instanceof AbstractSequence)) {
			return false;
		}
		other2 = (AbstractSequence) other;
		if (elements.size() != other2.elements.size()) {
			return false;
		}
		s1 = elements.elements();
		s2 = other2.elements.elements();
		while (s1.hasMoreElements()) {
			// Each element is cast to Asn1Convertible, so an entry of another type throws
			// ClassCastException. Sizes already matched, so s2 cannot run out before s1.
			Asn1Object o1 = ((Asn1Convertible) s1.nextElement()).toAsn1Object();
			Asn1Object o2 = ((Asn1Convertible) s2.nextElement()).toAsn1Object();
			// The same object, or nulls on both sides, passes. A null o1 against a non-null o2
			// fails.
			if ((o1 != o2) && ((o1 == null) || (!o1.equals(o2)))) {
				return false;
			}
		}
		return true;
	}

	public String toString() {

		return elements.toString();
	}
}
