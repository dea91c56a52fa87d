package app.crm;

import javax.microedition.lcdui.StringItem;

/**
 * The tag is independent of the displayed text and stays null until setTag is called.
 */
public final class StringField extends StringItem implements FormItem {
	private String tag;

	public StringField(String label, String text, byte layout) {
		super(label, text);
	}

	public StringField(String label, String text) {
		super(label, text, StringItem.HYPERLINK);
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	public final String getTag() {
		return tag;
	}
}
