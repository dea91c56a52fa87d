/*
 * Turns integer amounts given as text into display strings with a currency mark. The value is
 * scaled using settings read from LicenseLibrary's store and written with a fixed number of
 * decimals. Its decimal point may become a comma, and a currency string is placed before or after
 * it. Each entry point calls LicenseLibrary.getRegistry before reading the store.
 */
package app.crm;

import java.util.Vector;

public final class PriceFormatter {

	/**
	 * The amount is owner quantity times source divided by the second account's divisor. account.kind sets
	 * the decimals.
	 */
	public static String formatPrice(String source) {

		LicenseLibrary.getRegistry();
		StoredItem item = LicenseLibrary.getStore().getRecord();
		Account account = LicenseLibrary.getStore().getPrimary();
		// account.owner must parse as a float and source as an int, or NumberFormatException is
		// thrown. With owner "1.5", source "200" and a secondary kind of 3, product is 100.0. A
		// kind of 0 gives infinity or NaN.
		float quantity = Float.parseFloat(account.owner);
		float product = quantity * Integer.parseInt(source) / LicenseLibrary.getStore().getSecondary().kind;

		// Here the primary account's kind only sets the decimals; formatQuotient also divides by
		// it.
		return formatWithSymbol(product, account.kind, item.extra, account);
	}

	// Decodes a comma separated list of hex character codes.
	private static String decodeHexList(String hex) {
		String comma = ",";
		String token = hex;

		Vector tokens = new Vector();
		// Splits by hand at each comma. A comma at the start of the remaining text ends the loop,
		// and that text, comma included, is kept as the last part, which parseInt then rejects.
		int position = token.indexOf(comma.charAt(0));
		boolean found = true;
		while (found) {
			if (position > 0) {
				tokens.addElement(token.substring(0, position));
				token = token.substring(position + 1);
				position = token.indexOf(comma.charAt(0));
			} else {
				found = false;
				tokens.addElement(token);
			}
		}

		String[] parts = new String[tokens.size()];
		for (int i = 0; i != parts.length; i++) {
			parts[i] = (String) tokens.elementAt(i);
		}

		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < parts.length; i++) {
			// Each part is read as a base-16 character code: "48,69" gives "Hi".
			buffer.append((char) Integer.parseInt(parts[i], 16));
		}
		return buffer.toString();
	}

	public static String formatInteger(String source) {

		LicenseLibrary.getRegistry();
		String currency = LicenseLibrary.getStore().getRecord().extra;
		Account account = LicenseLibrary.getStore().getPrimary();

		// source must parse as an int, and the primary account's kind serves as both divisor and
		// decimals hint.
		return formatQuotient(Integer.parseInt(source), account.kind, currency, account);
	}

	public static String formatQuotient(int value, int divisor, String format, Account account) {
		// 1.0F forces a float division: 1234 with divisor 100 gives 12.34, not 12. A divisor of 0
		// gives infinity or NaN.
		double result = 1.0F * value / divisor;

		return formatWithSymbol(result, divisor, format, account);
	}

	/**
	 * format must be non-empty. Unless it starts with '.', the decimal point becomes a comma.
	 */
	private static String formatWithSymbol(double value, int divisor, String format, Account account) {
		String number = formatDecimal(value, divisor);

		int insertPos = 0;
		StringBuffer numberWithSymbol = new StringBuffer(number);
		if ((format.charAt(0)) != '.') {
			// Replaces the first character that is neither a digit nor '-', which is the decimal
			// point, with a comma: "12.35" becomes "12,35".
			for (int i = 0; i < number.length(); i++) {
				if (numberWithSymbol.charAt(i) > 47 && numberWithSymbol.charAt(i) < 58 || numberWithSymbol.charAt(i) == '-') {
					continue;
				} else {
					numberWithSymbol.setCharAt(i, ',');
					break;
				}
			}
		}

		return applyCurrency(numberWithSymbol.toString(), account);
	}

	/**
	 * Rounds half away from zero on the digit after the kept ones. For 12.3456 with divisor 100:
	 * 12345 becomes 1235, giving "12.35".
	 */
	public static String formatDecimal(double value, int divisor) {
		// One extra digit is kept for rounding: divisor 100 gives a multiplier of 1000, and every
		// divisor up to 5 also uses 1000.
		int multiplier = 1000;
		if (divisor > 5) {
			multiplier = divisor * 10;
		}

		// The cast truncates toward zero, so the extra digit carries the sign of value and
		// rounding is the same on both sides of zero.
		long scaled = (long) (multiplier * value);
		long remainder = scaled % 10;
		scaled = scaled / 10;

		if (remainder > 4) {
			scaled++;
		} else if (remainder < -4) {
			scaled--;
		}

		// scale is one unit in rounded terms: it equals divisor when divisor is above 5, and 100
		// otherwise.
		long scale = multiplier / 10;
		int decimals = 0;
		int multi = divisor;
		// decimals counts whole powers of ten in divisor: 100 gives 2, 250 gives 2 and 1000 gives
		// 3. Divisors below 10 fall back to 2.
		if (divisor < 10) {
			decimals = 2;
		} else {
			while (multi >= 10) {
				multi = multi / 10;
				decimals++;
			}
		}

		// Written from the rounded whole number, so large amounts are neither cut to float
		// precision nor written as "1.0E7".
		long digits = 1;
		for (int i = 0; i < decimals; i++) {
			digits = digits * 10;
		}
		// The remainder is rescaled to exactly decimals digits, and adding digits keeps leading
		// zeros. For scaled 1205 and scale 100, 100 + 5*100/100 = 105, and cutting the leading 1
		// gives "12.05". For divisor 250 and scaled 125, 100 + 125*100/250 = 150, giving "0.50".
		String f2String = (scaled < 0 ? "-" : "") + Math.abs(scaled / scale) + "."
				+ String.valueOf(digits + Math.abs(scaled % scale) * digits / scale).substring(1);
		StringBuffer numberBuffer = new StringBuffer();
		numberBuffer.append(f2String);
		int dot = f2String.indexOf(".");
		int minimum = dot + decimals + 1;
		if (f2String.length() < minimum) {
			int extraZeros = minimum - f2String.length();
			for (int i = 0; i < extraZeros; i++) {
				numberBuffer.append("0");
			}
		}
		f2String = numberBuffer.toString();
		return f2String;
	}

	public static String applyCurrency(String str, Account account) {

		LicenseLibrary.getRegistry();
		StoredItem item = LicenseLibrary.getStore().getRecord();
		Account target = account;

		// note is the fallback currency text, firstFlag selects placement before the amount, and
		// secondFlag adds a separating space.
		String currency = item.note;
		boolean prefix = item.firstFlag;
		boolean spacing = item.secondFlag;
		// A null account falls back to the store's primary account.
		if (target == null) {
			target = LicenseLibrary.getStore().getPrimary();
		}

		// When the primary account's number is not "EUR" but the target's is, the order is forced
		// to amount, space, then currency.
		if (!LicenseLibrary.getStore().getPrimary().number.equals("EUR") && target.number.equals("EUR")) {
			prefix = false;
			spacing = true;
		}

		// A non-empty target.expiry is decoded as comma-separated hex codes and used as the
		// currency; otherwise note is used as it is.
		String hexCurrency = target.expiry;
		StringBuffer formatted = new StringBuffer();
		// Prefix order is currency, optional space, amount; otherwise it is amount, optional
		// space, currency.
		if (prefix) {
			if (hexCurrency == null || "".equals(hexCurrency)) {
				formatted.append(currency);
			} else {
				formatted.append(decodeHexList(hexCurrency));
			}

			if (spacing) {
				formatted.append(" ");
			}
			formatted.append(str);
		} else {
			formatted.append(str);
			if (spacing) {
				formatted.append(" ");
			}
			if (hexCurrency == null || "".equals(hexCurrency)) {
				formatted.append(currency);
			} else {
				formatted.append(decodeHexList(hexCurrency));
			}
		}

		return formatted.toString();
	}
}
