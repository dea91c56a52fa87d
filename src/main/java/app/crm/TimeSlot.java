/*
 * Plain holder for a start, an end and a label that defaults to empty.
 */
package app.crm;

public final class TimeSlot {
	public int start;

	public int end;

	public String label = "";
}
