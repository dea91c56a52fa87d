package app.crm;

/**
 * A form item whose value is kept apart from the text it displays.
 */
public interface FormItem {
	public String getValue();
}
