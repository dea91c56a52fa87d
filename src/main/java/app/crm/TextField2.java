package app.crm;

import javax.microedition.lcdui.TextField;

/**
 * getValue returns the stored value, not the text the user typed into the field.
 */
public final class TextField2 extends TextField implements FormItem {
	private String value;

	public TextField2(String label, String text, int maxSize, int constraints) {
		super(label, text, maxSize, constraints);
	}

	public final void setValue(String value) {
		this.value = value;
	}

	public final String getValue() {
		return value;
	}
}
