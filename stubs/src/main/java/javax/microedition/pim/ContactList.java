/*
 * Stand-in for the JSR-75 PIM API (javax.microedition.pim): the phone's address book as an
 * opened list. The CRM calls no member of its own. See PIM.java.
 */
package javax.microedition.pim;

public interface ContactList extends PIMList {
}
