/*
 * Enumerates the pieces of a string that lie between delimiter characters. hasMoreTokens looks
 * past any run of delimiters, but nextToken skips only one, so adjacent delimiters yield empty
 * tokens. A null source throws at construction.
 */
package app.crm;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public final class StringSplitter implements Enumeration {
	private String text;
	private String delimiters;
	private int position;
	private int length;

	public StringSplitter(String str, String delim, byte unused) {
		this(str, delim);
	}

	private StringSplitter(String src, String delims) {
		text = src;
		delimiters = delims;
		position = 0;
		length = src.length();
	}

	public final boolean hasMoreTokens() {
		// Looks ahead without moving position, skipping any number of delimiters: for "a," after
		// "a" it returns false.
		int i = position;
		while ((i < this.length) && (isDelimiter(i))) {
			i++;
		}
		if (i < this.length) {
			return true;
		}
		return false;
	}

	public final String nextToken() {

		String result = "";

		// Throws only once position has reached the end, so a trailing delimiter still yields one
		// last empty token even though hasMoreTokens already returned false.
		if (position == length) {
			throw new NoSuchElementException("no more tokens");
		}
		// Only one delimiter is skipped, so for "a,,b" the second comma stops the loop at once and
		// the calls return "a", "", then "b".
		if ((position < length) && (isDelimiter(position))) {
			position += 1;
		}
		int i = position;
		while ((position < length) && (!isDelimiter(position))) {
			position += 1;
		}
		if (position < length) {
			if (i == position) {
				return result;
			}
			result = text.substring(i, position);
		} else {
			result = text.substring(i);
		}
		return result;
	}

	public final boolean hasMoreElements() {

		return hasMoreTokens();
	}

	public final Object nextElement() {

		return nextToken();
	}

	private boolean isDelimiter(int pos) {

		boolean res = false;
		char c;
		int i;
		c = text.charAt(pos);
		// Compares the character at pos with each delimiter in turn.
		for (i = 0; i != delimiters.length(); i++) {
			if (delimiters.charAt(i) == c) {
				return true;
			}
		}
		return res;
	}

}
