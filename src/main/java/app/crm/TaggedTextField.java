package app.crm;

import javax.microedition.lcdui.TextField;

/**
 * getTag returns the stored tag, not the text the user typed into the field.
 */
public final class TaggedTextField extends TextField implements FormItem {
	private String tag;

	public TaggedTextField(String label, String text, int maxSize, int constraints) {
		super(label, text, maxSize, constraints);
	}

	/**
	 * The tag starts null and is kept apart from the field's label and its text.
	 */
	public final void setTag(String tag) {
		this.tag = tag;
	}

	public final String getTag() {
		return tag;
	}
}
