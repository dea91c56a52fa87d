/*
 * Sends form parameters by HTTPS POST and returns the response body. Callers add parameters with
 * addParameter, then call send. send opens the connection, writes the URL-encoded body and any
 * entries in headers, and reads the body only on HTTP 200. send always closes the connection in
 * its finally block. On failure it returns null and sets errorCode. Static helpers wrap vectors of
 * contacts, customers and tasks in record objects.
 */
package app.crm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.HttpsConnection;

import sjs.me.mycrm.domain.contact.Contact;
import sjs.me.mycrm.domain.customer.Customer;
import sjs.me.mycrm.domain.task.Task;

/**
 * Executes a HttpRequest
 * 
 */
public final class HttpRequest {
    private String url;
    private Vector parameters;
    private HttpsConnection connection;
    private int responseCode = -1;
    private OutputStream outputStream;
    private InputStream inputStream;
    private Hashtable headers;
    // 0 = no error, 1 = cannot connect or not permitted, 2 = other failure
    public int errorCode = 0;

    public HttpRequest(String url) {
	this.parameters = new Vector(10);
	this.headers = new Hashtable(5);
	DeviceInfo devInfo = DeviceInfoProvider.get();
	// The device name is appended directly to the given URL, so the caller's URL must end where
	// the name belongs.
	this.url = url + devInfo.getName();
    }

    public final void close() {
	try {
	    if (this.outputStream != null) {
		this.outputStream.close();
	    }
	} catch (IOException e) {
	    // Do nothing
	}
	try {
	    if (this.inputStream != null) {
		this.inputStream.close();
	    }
	} catch (IOException e) {
	    // Do nothing
	}
	try {
	    if (this.connection != null) {
		this.connection.close();
	    }
	} catch (IOException e) {
	    // Do nothing
	}
    }

    /**
     * Only the value is URL-encoded; the key is used as given. A null value is sent as an empty
     * one, for example "k=".
     */
    public final void addParameter(String key, String value) {
	if (value == null) {
	    value = "";
	}
	String encodedvalue = urlEncode(value);
	this.parameters.addElement(key + "=" + encodedvalue);
    }

    public final byte[] send() {
	byte[] buf = null;
	try {
	    this.connection = (HttpsConnection) Connector.open(this.url);
	    try {
		StringBuffer buffer = new StringBuffer();
		// The parameters are joined as "a=1&b=2": each pair adds a trailing '&', and the last one
		// is removed below. With no parameters the body is empty.
		for (Enumeration en = this.parameters.elements(); en.hasMoreElements();) {
		    buffer.append((String) en.nextElement());
		    buffer.append("&");
		}
		if (buffer.length() > 1) {
		    buffer.deleteCharAt(buffer.length() - 1);
		}
		// This uses the platform default charset; urlEncode has already reduced the values to
		// ASCII.
		byte[] body = buffer.toString().getBytes();
		this.connection.setRequestMethod("POST");
		this.connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		this.connection.setRequestProperty("Content-length", String.valueOf(body.length));
		Enumeration headerKeys = this.headers.keys();
		while (headerKeys.hasMoreElements()) {
		    String key = (String) headerKeys.nextElement();
		    this.connection.setRequestProperty(key, (String) this.headers.get(key));
		}
		this.outputStream = this.connection.openDataOutputStream();
		if (this.connection != null) {
		    this.outputStream.write(body);
		    // The flush happens only when the device settings enable it.
		    if (DeviceInfoProvider.get().isFlushEnabled()) {
			this.outputStream.flush();
		    }
		}
	    } catch (ConnectionNotFoundException e) {
		// The error is marked as a connection or permission problem and rethrown, so the outer
		// handlers return null.
		this.errorCode = 1;
		throw e;
	    } catch (SecurityException e) {
		this.errorCode = 1;
		throw e;
	    } catch (Exception e) {
		throw e;
	    }
	    // A response code other than 200 leaves buf null while errorCode stays 0, which lets
	    // callers tell "no body" apart from a failure.
	    if (this.errorCode == 0) {
		this.responseCode = this.connection.getResponseCode();
		if (this.responseCode == HttpConnection.HTTP_OK) {
		    buf = readResponse();
		}
	    }
	} catch (SecurityException e) {
	    this.errorCode = 1;
	    return null;
	} catch (Exception e) {
	    this.errorCode = 2;
	    return null;
	} finally {
	    // This runs on success and on failure, closing whatever streams and connection were
	    // opened.
	    close();
	}
	return buf;
    }

    private byte[] readResponse() {
	ByteArrayOutputStream baos = null;
	byte[] rawResponse = null;
	try {
	    this.inputStream = this.connection.openInputStream();
	    baos = new ByteArrayOutputStream();
	    byte[] buffer = new byte[256];
	    // The body is read in 256-byte chunks until the end of the stream.
	    int read = this.inputStream.read(buffer);
	    while (read != -1) {
		baos.write(buffer, 0, read);
		read = this.inputStream.read(buffer);
	    }
	    rawResponse = baos.toByteArray();
	} catch (LicenseException e) {
	    throw e;
	} catch (Exception e) {
	    // Any failure other than a LicenseException is rethrown as a LicenseException carrying the
	    // original message.
	    throw new LicenseException(e.getMessage());
	} finally {
	    Streams.closeQuietly(this.inputStream);
	    // Setting the field to null keeps close() from closing this stream a second time.
	    this.inputStream = null;
	}
	return rawResponse;
    }

    private static String urlEncode(String s) {
	String allowed = "-_.!~*'()\"";

	StringBuffer sbuf = new StringBuffer();
	int len = s.length();
	for (int i = 0; i < len; i++) {
	    // Letters, digits and -_.!~*'()" are kept; every other char becomes %XX from its low 8
	    // bits. For example, a space becomes %20, '&' becomes %26 and U+20AC becomes %AC.
	    int ch = s.charAt(i);
	    if ((ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
		sbuf.append((char) ch);
	    } else if (allowed.indexOf(ch) >= 0) {
		sbuf.append((char) ch);
	    } else {
		sbuf.append('%');
		sbuf.append(toHexDigit((ch & 0xf0) >> 4));
		sbuf.append(toHexDigit(ch & 0xf));
	    }
	}
	return sbuf.toString();
    }

    /**
     * 48 is '0' and 65 is 'A', so 11 maps to 'B'.
     */
    private static char toHexDigit(final int digit) {
	if (digit < 10) {
	    return (char) (48 + digit);
	}

	return (char) (65 + (digit - 10));

    }

    public HttpRequest() {
    }

    public static Vector toContactItems(Vector contacts) {
	// The initial capacity is size + 5, or 5 when the input is empty. Any element that is not a
	// Contact throws ClassCastException.
	Vector items = new Vector(contacts.size() > 0 ? contacts.size() + 5 : 5);
	Enumeration en = contacts.elements();
	while (en.hasMoreElements()) {
	    items.addElement(new ContactRecord((Contact) en.nextElement()));
	}
	return items;
    }

    public static Vector toCustomerItems(Vector customers) {
	Vector items = new Vector(customers.size() > 0 ? customers.size() + 5 : 5);
	Enumeration en = customers.elements();
	while (en.hasMoreElements()) {
	    items.addElement(new CustomerRecord((Customer) en.nextElement()));
	}
	return items;
    }

    public static Vector toTaskItems(Vector tasks) {
	Vector items = new Vector(tasks.size() > 0 ? tasks.size() + 5 : 5);
	Enumeration en = tasks.elements();
	while (en.hasMoreElements()) {
	    items.addElement(new TaskRecord((Task) en.nextElement()));
	}
	return items;
    }

}
