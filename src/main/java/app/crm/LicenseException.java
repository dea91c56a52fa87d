/*
 * Unchecked exception that generateRecord throws when building or storing a pending record fails.
 */
package app.crm;

public final class LicenseException extends RuntimeException {
    public LicenseException(String msg) {
        super(msg);
    }
}
