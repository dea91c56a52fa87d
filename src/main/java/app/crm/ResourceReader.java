/*
 * Opens a classpath resource through the cached Class object of java.lang.System and wraps it in a
 * Reader that decodes the given charset. The lookup is retried up to four times until it yields a
 * stream.
 */
package app.crm;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public final class ResourceReader {
 
  private static Class systemClass;
  
  public static Reader openResource(String filePath, String encoding) throws IOException {    
    InputStream in = null;
    for (int i = 0; i < 4 && in == null; i++) {
      in = (systemClass == null ? (systemClass = loadClass("java.lang.System")) : systemClass).getResourceAsStream(filePath);
    }
    if (in == null) throw new IOException("No file found for: "+filePath);
    return new InputStreamReader(in, encoding);
  }

  private ResourceReader() {}


  private static Class loadClass(String name) {
    // A ClassNotFoundException is rethrown as NoClassDefFoundError.
    try { return Class.forName(name); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }
}
