/*
 * Growable list of Asn1Convertible values kept in insertion order. elements is open to the rest of
 * the package.
 */
package app.crm;

import java.util.Vector;

public class EncodableVector {
	Vector elements;

	public EncodableVector() {
		elements = new Vector();
	}

	public final void add(Asn1Convertible obj) {
		elements.addElement(obj);
	}
}
