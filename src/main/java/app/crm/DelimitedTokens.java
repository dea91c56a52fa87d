/*
 * Splits a string into tokens at any of a set of delimiter characters and serves them as an
 * Enumeration. advance() is the single scan step: it moves position past one delimiter or past one
 * whole token. nextToken, hasMoreElements and countTokens all loop over advance() until position
 * stops changing at -1. The probing methods save and restore position, so they never consume
 * tokens. countTokens caches its result in tokenCount, and nextToken lowers that cache so it keeps
 * tracking how many tokens remain. A run of delimiters yields no empty token.
 */
package app.crm;

import java.util.NoSuchElementException;

public final class DelimitedTokens implements java.util.Enumeration {

  /**
   * Index where the next scan starts, or -1 once the text is used up; empty text starts at -1.
   */
  private int position;
  private int length;
  private String text;
  /**
   * Largest delimiter char, so any char above it is rejected without searching the delimiter
   * string.
   */
  private char maxDelimiter;
  private String delimiters;
  private boolean lastWasDelimiter;
  /**
   * At -1 or below the count is unknown; otherwise it is the number of tokens still left.
   */
  private int tokenCount;
 
  public DelimitedTokens(String text, String delims) {
    super();
    // A null delims leaves no delimiter at all, so the whole text comes back as one token.
    setDelimiters(delims);
    if (text == null) throw new IllegalArgumentException("text arg is null");
    this.text = text;
    length = text.length();
    lastWasDelimiter = false;
    position = length > 0 ? 0 : -1;
    tokenCount = -1;
  }

  /**
   * The byte only tells this constructor apart; its value is ignored.
   */
  public DelimitedTokens(String text, String delims, byte unused) {
    this(text, delims);
  }
  
  
  /**
   * Example "a,b" with ",": at 0 the search finds ',' at 1, so position becomes 1 and the result
   * is true, and the caller takes substring(0,1)="a". At 1 the char is a delimiter, so position
   * becomes 2 and the result is false. At 2 no delimiter follows, so position becomes -1 and the
   * result is true, giving "b".
   */
  private boolean advance() {
    if (position == -1) return false;
    char ch = text.charAt(position);
    int nextDelim = -1;
    // At the last index the forward search is skipped, leaving nextDelim at -1 so a token there
    // runs to the end.
    if (position < length - 1) {
      for (int i = position + 1; true; i++) {
        ch = text.charAt(i);
        if (ch <= maxDelimiter && delimiters != null && delimiters.indexOf(ch) != -1) {
          nextDelim = i;
          break;
        } else if (i == length - 1) {
          break;
        }
      }
    }

    // ch is read again because the search loop overwrote it.
    ch = text.charAt(position);
    if (ch <= maxDelimiter && delimiters != null && delimiters.indexOf(ch) != -1) {
      lastWasDelimiter = false;
      // Stepping past a delimiter at the last index ends the scan.
      position = position < length - 1 ? position + 1 : -1;
      return false;
    } else {
      position = nextDelim;
      lastWasDelimiter = false;
      return true;
    }
  }


  public final int countTokens() {
    if (tokenCount >= 0) return tokenCount;
    
    int count = 0;
    int originalPosition = position;
            
    boolean originalLastWasDelim = lastWasDelimiter;
    boolean hasMore;
    
    int lastPosition = position;
    boolean lastLastWasDelim = lastWasDelimiter;
            
    // The loop ends when an advance leaves both position and the flag unchanged, which happens
    // only once position is -1.
    hasMore = advance();
    while (true) {
      if (position == lastPosition && lastWasDelimiter == lastLastWasDelim) break;
      if (hasMore) count++;
      lastPosition = position;
      lastLastWasDelim = lastWasDelimiter;
      hasMore = advance();
    }
    // Restoring the saved state makes counting consume nothing.
    position = originalPosition;
    lastWasDelimiter = originalLastWasDelim;
    tokenCount = count;
    return tokenCount;
  }

  public final boolean hasMoreElements() {
    if (tokenCount == 0) return false;
    if (tokenCount > 0) return true;

    int originalPosition = position;    
    boolean originalLastWasDelim = lastWasDelimiter;
    boolean hasMore;

    int lastPosition = position;
    boolean lastLastWasDelim = lastWasDelimiter;
            
    hasMore = advance();
    while(true) {
      if (position == lastPosition && lastWasDelimiter == lastLastWasDelim) break;
      if (hasMore) {
        // Restores state on the first token found, so probing consumes nothing.
        position = originalPosition;
        lastWasDelimiter = originalLastWasDelim;
        return true;
      }
      lastPosition = position;
      lastLastWasDelim = lastWasDelimiter;
      hasMore = advance();
    }      

    position = originalPosition;
    lastWasDelimiter = originalLastWasDelim;
    return false;
  }

  public final Object nextElement() { return nextToken(); }


  public final String nextToken() {
    String token;
    boolean hasMore;
    
    // lastPosition marks where the span covered by the next advance starts; when advance returns
    // true, that span is the token.
    int lastPosition = position;
    boolean lastLastWasDelim = lastWasDelimiter;
            
    hasMore = advance();
    while(true) {
      if (position == lastPosition && lastWasDelimiter == lastLastWasDelim) break;
      if (hasMore) {
        // With a cached count this keeps it equal to the remaining tokens; without one it drops
        // below -1, which the checks still treat as unknown.
        tokenCount--;
        if (lastWasDelimiter) {
          return "";
        } else {
          // A position of -1 means the token runs to the end of the text.
          token = text.substring(lastPosition, position != -1 ? position : length);
          return token;
        }
      }
      lastPosition = position;
      lastLastWasDelim = lastWasDelimiter;
      hasMore = advance();
    }

    // Reached when no token remains, including for empty text.
    throw new NoSuchElementException();
  }


  /**
   * Recomputes maxDelimiter, which stays 0 for null or empty delimiters, and drops any cached
   * count.
   */
  private void setDelimiters(String delim) {
    delimiters = delim;
    int finalPos = position != -1 ? position : length;
    maxDelimiter = 0;
    for (int i = 0; delimiters != null && i < delimiters.length(); i++) {
      if (maxDelimiter < delimiters.charAt(i)) maxDelimiter = delimiters.charAt(i);
    }
    tokenCount = -1;
  }  
}
