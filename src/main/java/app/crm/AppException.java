/*
 * Unchecked exception type, built with or without a message.
 */
package app.crm;

public final class AppException extends RuntimeException { public AppException() { super(); } public AppException(String msg) { super(msg); } }
