/*
 * Stand-in for the JSR-229 Payment API; see TransactionModule.
 */
package javax.microedition.payment;

public class TransactionModuleException extends Exception {

    public TransactionModuleException(String message) {
        super(message);
    }
}
