/*
 * Builds the whole table in the constructor by parsing a UTF-8 resource, so every later read is a
 * plain Hashtable lookup. Multi-value entries are split with DelimitedTokens. Key suffixes select
 * flags ("$ACTIVE"), comma lists ("$ACTIVE_LIST") and the defaults RegistryItem looks up
 * ("$DEFAULT").
 */
package app.crm;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The key=value lines of a properties-style resource, kept in this table; getInstance() gives
 * those of /assets/config.properties, and Labels reads the label files with it.
 */
public final class ResourceProperties extends Hashtable {

  private static ResourceProperties instance;
  private static String ACTIVE_SUFFIX = "$ACTIVE";
  private static String LIST_SUFFIX = ACTIVE_SUFFIX + "_LIST";
  private static String loadedPath;
  public static String DEFAULT_SUFFIX = "$DEFAULT";

  public static ResourceProperties getInstance() {
    String path = "/assets/config.properties";
    // The path is fixed, so after one successful load the cached table is reused; a failed load
    // leaves instance null, so the next call tries again.
    if (instance == null || !path.equals(loadedPath)) {
      try {
        instance = new ResourceProperties(path);
      } catch (IOException e) {
        e.printStackTrace();
        // A load failure becomes unchecked and carries only the message.
        throw new RuntimeException(e.getMessage());
      }
    }
    loadedPath = path;
    return instance;
  }

  ResourceProperties(String namedSource) throws IOException {
    parse(ResourceReader.openResource(namedSource, "UTF-8"));
  }

  public final String[] getList(String name) {
    return getValues(name + LIST_SUFFIX, ",");
  }
  
  public final boolean isActive(String name) {
    String val = (String)super.get(name + ACTIVE_SUFFIX);
    // A missing flag counts as active; any value other than "true", in any letter case, counts as
    // inactive.
    return val == null ? true : val.equalsIgnoreCase("true");
  }
  
  public final String getValue(String name) {
    return (String)super.get(name);
  }
  
  public final String[] getValues(String name, String delimiters) {
    DelimitedTokens tokens = getTokens(name, delimiters);
    // Returns null when the key is absent.
    if (tokens == null) return null;
    // countTokens caches the count and each nextElement lowers it, so the loop stops exactly when
    // the array is full. Example: "a,,b" with "," gives {"a","b"}.
    String[] vals = new String[tokens.countTokens()];
    int i = 0;
    while (tokens.hasMoreElements()) vals[i++] = (String)tokens.nextElement();
    return vals;
  }


  private DelimitedTokens getTokens(String name, String delimiters) {
    String val = getValue(name);
    return val == null ? null : new DelimitedTokens(val, delimiters);
  }


  public final Vector getValueVector(String name, String delimiters) {
    DelimitedTokens tokens = getTokens(name, delimiters);
    // Expects the key to exist.
    Vector vector = new Vector(tokens.countTokens());
    while (tokens.hasMoreElements()) vector.addElement(tokens.nextElement());
    return vector;
  }


  private void parse(Reader in) throws IOException {
    int value;
    StringBuffer b = new StringBuffer();
    try {
      // CR is dropped and a line is stored only when LF arrives, so text after the last LF is
      // never stored.
      while ((value = in.read()) != -1) {
        switch (value) {
          case '\r':
          case '\n': break;
          default:   b.append((char)value);
        }
        if (value == '\n') {
          String line = b.toString();
          int index = line.indexOf("=");
          // A line without "=", including an empty line, rejects the whole resource.
          if (index < 0) throw new IOException("The resource file format is invalid.");
          // Splits at the first "=", so a value may contain "="; keys and values are not trimmed,
          // and a repeated key keeps its last value.
          put(line.substring(0, index), line.substring(index + 1, line.length()));
          b.delete(0, b.length());
        }
      }
    } catch (Exception e) {
      // Any failure, including the format error above, surfaces with this one message.
      throw new IOException("Error loading resources.");
    } finally {
      in.close();
    }
  }
}
