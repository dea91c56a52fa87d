/*
 * Wraps one Hashtable of entries, created empty by the constructor.
 */
package app.crm;

import java.util.Hashtable;

public final class ItemIndex {
	public Hashtable entries;

	public ItemIndex() {
		entries = new Hashtable();
	}
}
