package app.crm;

import javax.microedition.lcdui.StringItem;

/**
 * The value is independent of the displayed text and stays null until setValue is called.
 */
public final class StringField extends StringItem implements FormItem {
	private String value;

	public StringField(String label, String text, byte layout) {
		super(label, text);
	}

	public StringField(String label, String text) {
		super(label, text, StringItem.HYPERLINK);
	}

	public final void setValue(String value) {
		this.value = value;
	}

	public final String getValue() {
		return value;
	}
}
