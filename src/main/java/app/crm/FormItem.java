package app.crm;

/**
 * A form item whose tag, kept apart from the text it displays, tells which item it is.
 */
public interface FormItem {
	public String getTag();
}
