/*
 * Models a set of sections, each holding rows, together with a publication flag and a date range,
 * and serialises it to a byte array. toBytes runs the private writer into an in-memory buffer, and
 * findGroup looks up a section by its id.
 */
package app.crm;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final public class Group {

	private int id;

	private String title;

	private int version;

	private Section[] groups;

	public boolean published;

	public String startDate;

	public String endDate;

	private Group() {
	}

	/**
	 * Sets every byte of the array to zero in place; an empty array is left unchanged.
	 */
	public static void wipe(final byte[] data) {

		int i = 0;
		do {
			if (i < data.length) {
				data[i] = 0;
			} else {
				break;
			}

			++i;
		} while (true);
	}

	public Group(final int id, final String title, final int version,
			final Section[] groups, final boolean published, final String startDate,
			final String endDate) {
		this.groups = null;

		this.published = false;
		this.startDate = "null";
		this.endDate = "null";

		this.id = id;
		this.title = title;
		this.version = version;
		this.groups = groups;
		this.published = published;
		this.startDate = startDate;
		this.endDate = endDate;

	}

	/**
	 * Linear search that returns the first section whose groupId matches, or null when none does.
	 */
	public final Section findGroup(final int groupId) {
		Section found = null;

		int i = 0;
		do {
			if (i < groups.length) {
				if (groupId == groups[i].groupId) {
					found = groups[i];
					break;
				}
			} else {
				break;
			}
			++i;
		} while (true);

		return found;
	}

	/**
	 * Layout: id, title, version and section count. Then, for each section, its id and row count,
	 * followed by each row's name, quantity, price and currency. Last come published, startDate
	 * and endDate.
	 */
	private void write(final DataOutputStream out) throws IOException {
		out.writeInt(id);
		out.writeUTF(title);
		out.writeInt(version);
		out.writeInt(groups.length);
		int i = 0;

		do {
			if (i < groups.length) {
				Section section = groups[i];

				out.writeInt(section.groupId);
				out.writeInt(section.rows.length);

				int j = 0;
				do {
					if (j < section.rows.length) {
						Row row = section.rows[j];

						out.writeUTF(row.name);
						out.writeUTF(row.quantity);
						out.writeUTF(row.price);
						out.writeUTF(row.currency);

					} else {
						break;
					}

					++j;
				} while (true);

			} else {
				break;
			}

			++i;
		} while (true);

		out.writeBoolean(published);
		out.writeUTF(startDate);
		out.writeUTF(endDate);

	}

	public final byte[] toBytes() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		this.write(out);
		byte[] result = bytes.toByteArray();

		// The bytes are copied out before the streams are closed, and close errors are swallowed,
		// so closing cannot change the returned result.
		Streams.closeQuietly(out);
		Streams.closeQuietly(bytes);

		return result;
	}

}
