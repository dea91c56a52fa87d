/*
 * EncodableVector with no added members; it gathers elements only through add.
 */
package app.crm;

public final class DerSequence extends EncodableVector {
}
