/*
 * One line item as four strings; Section parses its quantity and price as integers.
 */
package app.crm;

public final class Row {

	public String name;
	public String quantity;
	public String price;
	public String currency;

}
