/*
 * STAND-IN for the JSR-229 Payment API (javax.microedition.payment), the phone's operator billing,
 * which no Maven registry serves: only the members the licence library calls. Every payment is
 * answered, on another thread as the API does, TRANSACTION_FAILED (not paid); it is answered
 * TRANSACTION_SUCCESSFUL only after a test called standin.Payments.answerPaid(true). It belongs on
 * the emulator's classpath, never inside the MIDlet's jar.
 */
package javax.microedition.payment;

import standin.Payments;

public class TransactionModule {

    private static int transactions;

    private TransactionListener listener;

    public TransactionModule(Object object) throws TransactionModuleException {
        if (object == null) {
            throw new NullPointerException();
        }
    }

    public void setListener(TransactionListener listener) {
        this.listener = listener;
    }

    /** Asks the billing to pay for the feature; the answer goes to the listener. */
    public int process(final int featureID, String featureTitle, String featureDescription)
            throws TransactionModuleException {
        if (listener == null) {
            throw new TransactionModuleException("no listener");
        }
        final TransactionListener answerTo = listener;
        final int transaction = next();
        final int state = Payments.paid() ? TransactionRecord.TRANSACTION_SUCCESSFUL
            : TransactionRecord.TRANSACTION_FAILED;
        new Thread() {
            public void run() {
                answerTo.processed(new TransactionRecord() {
                    public int getFeatureID() {
                        return featureID;
                    }

                    public int getState() {
                        return state;
                    }

                    public int getTransactionID() {
                        return transaction;
                    }
                });
            }
        }.start();
        return transaction;
    }

    private static synchronized int next() {
        return ++transactions;
    }
}
