package app.crm;

/**
 * Convenience helper to parameterize a resource before rendering.
 * <p>Usage: <blockquote><code>new LocalizedString &#40;"oneparm", new StringArg [] &#123;new StringArg&#40;"parm1", 1&#41;&#125;&#41;</code></blockquote>
 * @see StringArg
 * @see Labels
 */
public final class LocalizedString {
  private String key = null;
  private StringArg [] args = null;
  private Labels resources = Labels.getInstance ();
  
  /**
   * Sets the resource key to lookup, and populates arguments for the parameters in the
   * resource.  The values are populated in the order they appear in the <code>args</code>
   * array.
   * @param key the resource to retrieve
   * @param args the value or resource ids to populate into the resource
   * @see Labels#getLabel (String)
   */
  public LocalizedString (String key, StringArg[] args) {
    this.key = key;
    this.args = args;
  }

  /**
   * Populates arguments into the resource and returns the resulting string.  The
   * location of the arguments are designated in the resource by {N}, where N is the
   * parameter number.
   * @return the resolved resource, or null if the resource is missing
   */
  public final String format () {
    // With no arguments the label is returned untouched, so literal {0} markers in it are left in
    // place.
    if (args == null)
      return resources.getLabel (key);
    
    // Parameters are resolved before the template, so each argument's own lookup is done even when
    // the template label is missing.
    String [] parms = new String[args.length];
    
    for (int i = 0; i<args.length; i++) {
      switch (args[i].type) {
        case 0:
          // the value is a resource key
          parms[i] = args[i].resources.getLabel (args[i].value);
          break;
        case 1:
          // the value is used as is
          parms[i] = args[i].value;
          break;
        default:
          // Any type other than 0 or 1 yields a null parameter, which is inserted as the text
          // "null".
          parms[i] = null;      
      }
    }
    
    String text = resources.getLabel (key);
    
    if (text != null) {
      StringBuffer buf = new StringBuffer (text);
      int ndx;
      
      for (int i=0; i<parms.length; i++) {
        // Only the first occurrence of {i} is replaced; a repeated marker is left in the output,
        // and a missing one throws.
        if ( (ndx = text.indexOf ("{" + i + "}")) == -1)
          throw new IllegalArgumentException ("The String format is invalid.");
          
        // The marker is "{" plus the decimal index plus "}", so its length is the digit count plus
        // 2; {10} spans 4 characters.
        buf.delete (ndx, ndx+String.valueOf (i).length ()+2);
        buf.insert (ndx, parms[i]);
        // The text is re-read after each insert so that later indexOf searches see shifted
        // positions, and so that a marker carried in by an inserted value can be matched.
        text = buf.toString ();
        buf.delete (0, buf.length ());
        buf.append (text);
      }
    }
    return text;
  }
}
