/*
 * Closes streams and MIDP record stores, ignoring null arguments and swallowing any exception the
 * close raises, so callers can use these methods in cleanup code.
 */
package app.crm;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.rms.RecordStore;

final public class Streams {
	public static void closeQuietly(final InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
			}
		}

	}

	public static void closeQuietly(final OutputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
			}
		}
	}

	public static void closeQuietly(final RecordStore store) {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (Exception e) {
			}
		}

	}
}
