/*
 * Stand-in for the JSR-229 Payment API; see TransactionModule.
 */
package javax.microedition.payment;

public interface TransactionListener {

    void processed(TransactionRecord record);
}
