/*
 * Holds a stored record with a fixed binary layout and two boolean flags, and inflates
 * zlib-compressed byte arrays with JZlib. read turns the two booleans into a two-character string,
 * and the constructor decodes that string back into firstFlag and secondFlag. write emits the
 * booleans directly, so the layout matches on both sides.
 */
package app.crm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.jcraft.jzlib.ZInputStream;

final public class StoredItem {

	public String detail;
	public String note;

	public String extra;

	private String label;
	private int code;

	private String flags;

	public boolean firstFlag;
	public boolean secondFlag;

	public static StoredItem read(final DataInputStream in) throws IOException {
		String label = "";
		String detail = "";
		String note = "";
		String extra = "";

		int code = in.readInt();
		label = in.readUTF();
		detail = in.readUTF();
		note = in.readUTF();
		extra = in.readUTF();

		boolean first = in.readBoolean();
		boolean second = in.readBoolean();

		// Flags are kept as a two-character string of '0' and '1'
		String flags = "0";
		if (first) {
			flags = "1";
		}

		if (second) {
			flags = flags + "1";
		} else {
			flags = flags + "0";
		}

		StoredItem item = new StoredItem(code, label, detail, note, extra, flags);

		return item;
	}

	public final void write(final DataOutputStream out) throws IOException {
		out.writeInt(code);
		out.writeUTF(label);
		out.writeUTF(detail);
		out.writeUTF(note);
		out.writeUTF(extra);
		out.writeBoolean(firstFlag);
		out.writeBoolean(secondFlag);
	}

	/**
	 * flags must have at least two characters; only '1' sets a flag, and any other character
	 * leaves it false.
	 */
	public StoredItem(final int code, final String label, final String detail,
			final String note, final String extra, final String flags) {

		this.code = code;
		this.label = label;
		this.detail = detail;
		this.note = note;
		this.extra = extra;
		this.flags = flags;

		char first = this.flags.charAt(0);
		char second = this.flags.charAt(1);

		if (first == '1') {
			firstFlag = true;
		}

		if (second == '1') {
			secondFlag = true;
		}
	}

	public StoredItem() {

	}

	/**
	 * Inflates the whole input, 512 bytes at a time, into a buffer presized to the input length.
	 * It returns null if any exception occurs, and both streams are closed on every path.
	 */
	public static byte[] decompress(final byte[] data) {
		ByteArrayOutputStream out = null;
		ZInputStream in = null;
		byte[] result = null;
		try {
			out = new ByteArrayOutputStream(data.length);
			in = new ZInputStream(new ByteArrayInputStream(data));

			int read = 0;
			byte[] buffer = new byte[0x200];
			while (read != -1) {
				if ((read = in.read(buffer, 0, buffer.length)) > 0) {
					out.write(buffer, 0, read);
				}
			}

			return out.toByteArray();
		} catch (Exception e) {
			return result;
		} finally {
			Streams.closeQuietly(out);
			Streams.closeQuietly(in);
		}
	}
}
