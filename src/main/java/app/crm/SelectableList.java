/*
 * Implicit list that stores a hidden value for each entry, in display order, and returns the value
 * of the selected entry.
 */
package app.crm;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.List;

public final class SelectableList extends List {
	private Vector values;

	public SelectableList(String title) {
		super(title, List.IMPLICIT);
		values = null;
		setFitPolicy(Choice.TEXT_WRAP_ON);
		values = new Vector(5, 3);
	}

	/**
	 * Entries must be added only through this method so that values stays aligned with the
	 * displayed items.
	 */
	public final void appendItem(String display, String value) {
		values.addElement(value);
		append(display, null);
	}

	public final String getSelectedValue() {
		// With nothing selected, getSelectedIndex returns -1 and elementAt throws.
		return (String) values.elementAt(getSelectedIndex());
	}
}
