/*
 * Anything that can return its ASN.1 object form; equality and the encoders rely on it.
 */
package app.crm;

public interface Asn1Convertible {
	Asn1Object toAsn1Object();
}
