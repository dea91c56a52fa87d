package app.crm;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Localized message lookup backed by a properties resource bundle.
 */
public final class MessageBundle {
  /**
   * The messages for the selected language.
   */
  private static Hashtable messages;

  /**
   * Whether the last line read ended with '\r', so that a '\n' right after it ends no line.
   */
  private static boolean afterCr;

  /**
   * Load the messages bundle for the default language.
   * @return true if the bundle loaded correctly, false if not
   */
  public static boolean loadDefaultBundle() {
    // Uses the locale from Settings; a null or one-character locale skips straight to the base
    // bundle.
    return loadBundle(Settings.getInstance().getLocale());
  }

  /**
   * Load the localization bundle for the given locale.
   * @param locale the locale; if this language is not found, tries to load
   *               another language bundle
   * @return true if the bundle loaded correctly, false if not
   */
  private static boolean loadBundle(final String locale) {
    // Lookup order is the full locale, then its first two characters, then the base bundle; the
    // first stream found wins.
    InputStream ins = null;
    // get a class so we can get the resources file
    Class cls = MessageBundle.class;
  
    try {
      if (locale != null && locale.length() > 1) {
        // The base path is split at its last dot so the locale goes before the extension, e.g.
        // "en-US" gives "message_en_US.properties".
        int index = "/com/tanla/i18n/message.properties".lastIndexOf('.');
        String prefix = "/com/tanla/i18n/message.properties".substring(0, index);
        String suffix = "/com/tanla/i18n/message.properties".substring(index);
        // resource names separate language and country with an underscore
        String lang = locale.replace('-', '_');
        ins = cls.getResourceAsStream (prefix + '_' + lang + suffix);
  
        // if we can't find the preferred messages resource bundle, try to open
        // the language bundle
        if (ins == null) {
          // The length check above guarantees two characters here, e.g. "en_US" falls back to
          // "message_en.properties".
          ins = cls.getResourceAsStream (prefix + '_' + lang.substring(0, 2) + suffix);
        }
      }
   
      // fall back to the default bundle
      if (ins == null) {
        ins = cls.getResourceAsStream("/com/tanla/i18n/message.properties");
      }
   
      if (ins == null) {
         formatArgument("Error when initializing localization support, reason: {0}",
                        new Object[] {"No messages found"});
         return false;
      }
    
      // create an empty hashtable to store the messages
      messages = new Hashtable();
 
      // If this throws partway, messages keeps the entries read so far and stays non-null, so
      // formatMessage will not load again.
      loadProperties(ins);  
    } catch (Exception e) {
      formatArgument("Error when initializing localization support, reason: {0}",
                     new Object[] {e.getMessage()});
      return false;
    } finally {
      Streams.closeQuietly(ins);
    }

    return true;
  }

  public static final String getMessage(final String identifier) {
    return formatMessage(identifier, null);
  }

  /**
   * Return the message text for the given identifier formatted with the 
   * given arguments.
   *
   * @param identifier the message identifier used for looking up in this bundle
   * @param arguments the arguments used for formatting the message
   * @return formatted message or "???" if not found
   */
  public static final String formatMessage(final String identifier,
                                           final Object[] arguments) {
    StringBuffer message = new StringBuffer();
    
    // common identifiers have built-in texts
    String text = null;
    // The identifier must parse as an int, or Integer.parseInt throws; the codes listed here never
    // touch the bundle.
    switch (Integer.parseInt(identifier)) {
      case 100: text = "Select"; break;
      case 101: text = "Ok"; break;
      case 102: text = "Cancel"; break;
      case 103: text = "Back"; break;
      case 119: text = "Yes"; break;
      case 120: text = "No"; break;
      case 123: text = "Confirm"; break;
      case 127: text = "Update"; break;
      case 131: text = "Continue"; break;
      case 132: text = "Help"; break;
      case 133: text = "About"; break;
      case 135: text = "Exit"; break;
      case 308: text = "Accept"; break;
      case 310: text = "Resume"; break;
    }
    if (text != null) {
      return text;
    }
 
    // load the bundle on first use; give up if it can't be loaded
    if (messages == null) {
      // Loads lazily on the first lookup that is not a built-in code.
      if (!loadDefaultBundle()) {
        return "???"; 
      }
    }

    // get the message format and use the given arguments to replace the 
    // %-markers in the message
    if ( (text = (String) messages.get(identifier)) == null) {
      return "???";
    }
    
    // Without arguments the stored text is returned as is, markers included.
    if ( arguments == null) {
      return text;
    }
    
    // indx is the start of text not yet copied, numUs the next argument to use, and offset is 1
    // while a '%' is unmatched.
    int indx = 0, numUs = 0, numNs = 0, len = text.length(), offset = 0;

    // %U (or %?U) inserts the next argument, %N (or %?N) the next number, which callers also pass
    // as an argument
    for (int x = 0; x < len; x++) {
        // A '%' with no marker in the one or two characters after it is unmatched, and arguments
        // needs one entry per U marker; "Hi %U!" with {"Bo"} gives "Hi Bo!".
        if (text.charAt(x) == '%')
            // in an arg structure
            if ( ++offset == 1) {// this is the first time we've come across this one yet
               if (offset == 1) {  // beginning of block
                  message.append(text.substring(indx, x));
                  indx = x;
               }
               
               if (x + 1 < len && text.charAt(x + 1) == 'U') {
                  message.append(text.substring(indx, x));
                  message.append(arguments[numUs]);
                  indx = ++x + 1;
                  numUs++;
                  offset--;
               } else if (x + 1 < len && text.charAt(x + 1) == 'N') {
                  message.append(text.substring(indx, x));
                  message.append(arguments[numUs]);
                  indx = ++x + 1;
                  numUs++;
                  offset--;
               } else if (x + 2 < len && text.charAt(x + 2) == 'U') {
                  message.append(text.substring(indx, x));
                  message.append(arguments[numUs].toString());
                  x += 2;
                  indx = x + 1;
                  numUs++;
                  offset--;
               } else if (x + 2 < len && text.charAt(x + 2) == 'N') {
                  message.append(text.substring(indx, x));
                  message.append(String.valueOf(arguments[numUs]));
                  x += 2;
                  indx = x + 1;
                  numUs++;
                  offset--;
               }
            }
    }
       
    // A '%' matching no marker leaves offset above zero, so later markers are not expanded and the
    // text after it is dropped.
    if (offset <= 0) {
       message.append(text.substring(indx));
    }

    return message.toString();
  }
  
  /**
   * Load properties into the messages table.
   * @param instream the stream to read
   * @throws IOException in case of an I/O error
   */
  private static synchronized void loadProperties(final InputStream instream) throws IOException {
    InputStreamReader reader = new InputStreamReader(instream);
    String line = null;

    while ((line = readLine(reader)) != null) {
      // readLine ends a line at "\r", "\n" or "\r\n", so an empty line is one in the file.
      if (line.length() == 0) {
        continue;
      }
      int length = line.length();
      int pos = 0;

      // Leading whitespace must be deleted first.
      while ( pos < length
            && " \t\r\n\f".indexOf(line.charAt(pos)) != -1) {
        pos++;
      }

      // Skip lines that contain nothing but whitespace.
      if (pos == length) {
        continue;
      }

      // If the first char indicates that this is a commented line we will
      // skip this line.
      char c = line.charAt(pos);
      if (c == '#' || c == '!') {
          continue;
      }

      // Joins continued lines: "a=one \" then "   two" becomes "a=one two"; an odd number of
      // trailing backslashes means continue.
      while (endsWithContinuation(line)) {
          // read next line, and tack it on, but first
          // remove backslash, and initial whitespace of next
          // line
          String nextLine = readLine(reader);
          // At end of stream the trailing backslash is dropped and nothing is appended.
          if (nextLine == null) {
            nextLine = "";
          }
          String lineBuffer = line.substring(0, length - 1);
          int skip = 0;
          while ( skip < nextLine.length()
                && " \t\r\n\f".indexOf(nextLine.charAt(skip)) != -1) {
              skip++;
          }
          nextLine = nextLine.substring(skip, nextLine.length());
          line = new String(lineBuffer + nextLine);
          length = line.length();
      }

      // The first successive set of characters in the line up to
      // the first "=", ":", or whitespace is the key.
      int keyStart = pos;
      int keyEnd;
      // A backslash makes the next character part of the key, so "a\=b=c" gives key "a=b" after
      // unescaping.
      for (keyEnd = pos; keyEnd < length; keyEnd++) {
          c = line.charAt(keyEnd);
          if (c == '\\') {
              keyEnd++;
          } else if ("=: \t\r\n\f".indexOf(c) != -1) {
              break;
          }
      }

      // Skip whitespace and one separator to find start of value.
      int valueStart = keyEnd;
      while (valueStart < length && " \t\r\n\f".indexOf(line.charAt(valueStart)) != -1) {
          valueStart++;
      }

      // Only one separator is consumed, so "k==v" stores "=v".
      if (valueStart < length && "=:".indexOf(line.charAt(valueStart)) != -1) {
          valueStart++;
      }

      while (valueStart < length && " \t\r\n\f".indexOf(line.charAt(valueStart)) != -1) {
          valueStart++;
      }

      String key = line.substring(keyStart, keyEnd);
      // A line holding only a key stores an empty value.
      String value = keyEnd < length ? line.substring(valueStart, length) : "";

      // Convert then Store key+value
      key = unescape(key);
      value = unescape(value);

      // A repeated key replaces the earlier value.
      messages.put(key, value);
    }
  }

  /**
   * Read a line from the file.
   *
   * @return a line from the file, or null at the end of the stream
   * @exception IOException if an I/O error occur
   */
  private static String readLine(final InputStreamReader inStream)
  throws IOException  {
    StringBuffer strbuffer = new StringBuffer("");
    int readval;

    // Returns "" for an empty line and null only when the stream ends with nothing buffered, so a
    // last line without a newline is kept.
    while ((readval = inStream.read()) != -1) {
      if ( (char) readval == '\n' && afterCr && strbuffer.length() == 0) {
        afterCr = false;
      } else if ( (char) readval == '\r' || (char) readval == '\n') {
        afterCr = (char) readval == '\r';
        return strbuffer.toString();
      } else {
        strbuffer.append(String.valueOf( (char) readval));
      }
    }

    if (strbuffer.length() > 0) {
      return strbuffer.toString();
    } else {
      return null;
    }
  }

  /*
   * Returns true if the given line is a line that must
   * be appended to the next line
   */
  private static boolean endsWithContinuation(final String line) {
    boolean oddSlashCount = false;
    int index = line.length() - 1;
    // Counts trailing backslashes: one continues the line, two are an escaped backslash and do
    // not.
    while (index >= 0 && line.charAt(index--) == '\\') {
        oddSlashCount = !oddSlashCount;
    }
    return oddSlashCount;
  }

  /*
   * Converts encoded &#92;uxxxx to unicode chars
   * and changes special saved chars to their original forms
   */
  private static String unescape(final String str) {
    int len = str.length();
    char aChar;
    StringBuffer outBuffer = new StringBuffer(len);
    int pos = 0;
    while (pos < len) {
        aChar = str.charAt(pos++);
        if (aChar == '\\') {
            aChar = str.charAt(pos++);
            if (aChar == 'u') {
                // Read the xxxx
                int value = 0;
                for (int cnt = 0; cnt < 4; cnt++) {
                    aChar = str.charAt(pos++);
                    switch (aChar) {
                      case '0': case '1': case '2': case '3': case '4':
                      case '5': case '6': case '7': case '8': case '9':
                           value = (value << 4) + aChar - '0';
                           break;
                      case 'a': case 'b': case 'c':
                      case 'd': case 'e': case 'f':
                           value = (value << 4) + 10 + aChar - 'a';
                           break;
                      case 'A': case 'B': case 'C':
                      case 'D': case 'E': case 'F':
                           value = (value << 4) + 10 + aChar - 'A';
                           break;
                      default:
                          return "???";
                    }
                }
                outBuffer.append((char)value);
            } else {
                // t, r, n and f map to control characters; any other escaped character is kept
                // literally, e.g. "\:" gives ":".
                if (aChar == 't') {
                  aChar = '\t';
                } else {
                   if (aChar == 'r') {
                      aChar = '\r';
                   } else {
                      if (aChar == 'n') {
                        aChar = '\n';
                      } else {
                          if (aChar == 'f') {
                            aChar = '\f';
                          }
                      }
                   }
                }
                outBuffer.append(aChar);
            }
        } else {
            outBuffer.append(aChar);
        }
    }
    return outBuffer.toString();
  }

  /**
   * Returns arguments[identifier] as text, or "???" when the identifier is not a number, is out of
   * range, or names a null entry.
   */
  private static String formatArgument(final String identifier,
                                       final Object[] arguments) {
    try {
      int v = Integer.parseInt(identifier);
      if (arguments != null && v >= 0 && v < arguments.length) {
        return (arguments[v] == null) ? "???" : arguments[v].toString();
      }
    } catch (final NumberFormatException e) {
     return "???";
    }
    return "???";
  }
}
