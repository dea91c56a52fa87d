package app.crm;

/**
 * One entry of the home menu: "labelKey,iconName,className,hiddenWhenExpired".
 */
public final class MenuEntry
{
   public String labelKey = null;
   public String iconName = null;
   public String className = null;
   public boolean hiddenWhenExpired = false;

   public MenuEntry(String entry)
   {
      DelimitedTokens tokens = new DelimitedTokens(entry, ",");
      labelKey = tokens.nextToken();
      iconName = tokens.nextToken();
      className = tokens.nextToken();
      // Fields are read in order. Only the exact text "true" hides the entry; anything else,
      // including "TRUE", leaves it shown.
      hiddenWhenExpired = "true".equals(tokens.nextToken());
   }
}
