/*
 * Holds an account record with a fixed binary layout, read and written field by field through data
 * streams, and checks a digit string against the Luhn checksum.
 */
package app.crm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Account {

	public String number;
	public String owner;
	public int kind;
	public String expiry;

	/**
	 * Field order must match write(): number, owner, kind, expiry.
	 */
	public static Account read(final DataInputStream in) throws IOException {
		String number = in.readUTF();
		String owner = in.readUTF();
		int kind = in.readInt();
		String expiry = in.readUTF();

		Account account = new Account(number, owner, kind, expiry);
		return account;
	}

	public final void write(final DataOutputStream out) throws IOException {
		out.writeUTF(number);
		out.writeUTF(owner);
		out.writeInt(kind);
		out.writeUTF(expiry);
	}

	public Account(final String p_number, final String p_owner, final int p_kind,
			final String p_expiry) {
		number = p_number;
		owner = p_owner;
		kind = p_kind;
		expiry = p_expiry;
	}

	public Account() {

	}

	/**
	 * Returns true only for strings longer than 12 characters that do not start with '-' and whose
	 * digit sum is a multiple of 10. The sum runs from the right, and every second digit is taken
	 * from the doubled row. For 4111111111111111 the sum is 30, so it passes. A character outside
	 * '0'..'9' indexes outside the table, and a null value fails on length(). Both exceptions are
	 * caught and give false.
	 */
	public static boolean isLuhnValid(final String value) {
		boolean valid = false;
		try {
			if (value.length() > 12 && !(value.startsWith("-"))) {
				// Luhn checksum: every second digit from the right is doubled
				int[][] digitValues = new int[][] { { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 },
						{ 0, 2, 4, 6, 8, 1, 3, 5, 7, 9 } };

				int sum = 0;
				int position = 0;
				int index = (value.length()) - 1;
				while (index >= 0) {
					sum = (sum + digitValues[position & 1][value.charAt(index) - 48]);
					--index;
					++position;
				}

				if (sum % 10 == 0) {
					valid = true;
				}
			}

		} catch (Exception e) {
			valid = false;
		}

		return valid;

	}

}
