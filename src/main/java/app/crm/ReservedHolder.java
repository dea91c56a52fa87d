/*
 * Declares an empty package-private final class with no fields or methods.
 */
package app.crm;

final class ReservedHolder {
}
