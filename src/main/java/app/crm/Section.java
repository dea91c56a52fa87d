/*
 * Groups rows under an id and, at construction, sums price times quantity into total and the
 * quantities into count; rows (price 5, quantity 2) and (price 3, quantity 1) give total 13 and
 * count 3.
 */
package app.crm;

public final class Section {
	public int groupId;
	public Row[] rows;
	public int total;
	public int count;

	public Section(final int groupid, final Row[] rows) {
		groupId = groupid;
		this.rows = rows;

		int i = 0;
		do {
			if (i < rows.length) {
				Row row = rows[i];

				total = (Integer.parseInt(row.price) * Integer
						.parseInt(row.quantity))
						+ total;

				count = (Integer.parseInt(rows[i].quantity)) + count;
			} else {
				break;
			}
			++i;
		} while (true);

	}

	public Section() {

	}

}
