package app.crm;

/**
 * A container for <i>arguments</i> used as parameter replacements in {@link LocalizedString}
 * resources. @see LocalizedString
 */
public final class StringArg {
  /**
   * Read directly by LocalizedString.format, which is why these fields are package-private.
   */
  String value;
  /**
   * Type 0 looks the value up as a resource key, type 1 inserts it as is, and any other type
   * inserts null.
   */
  int type = 0;
  Labels resources = Labels.getInstance ();
  
  /**
   * Constructs a new argument for the resource parameters.
   * @param value the parameter content.
   * @param type 0 to look the value up as a resource key, 1 to use the value as is.
   */
  public StringArg (String value, int type) {
    this.value = value;
    this.type = type;
  }
}
