package app.crm;

import java.io.IOException;

/**
 * The texts of the user interface, by key, read from a properties-style resource.
 */
public final class Labels
{
   private static Labels instance = null;

   private ResourceProperties texts = null;

   public static Labels getInstance()
   {
      // Loaded lazily. load() can be called again to switch language.
      if (instance == null)
         load();
      return instance;
   }

   /**
    * (Re)reads the texts of the chosen language ("en_US", then "en"), else the default texts.
    */
   public static void load()
   {
      String locale = Settings.getInstance().getLocale();
      // Ordered from most general to most specific. The loop walks it backwards, so the most
      // specific file that exists wins.
      String[] paths = { "/assets/labels.properties", null, null };
      // The locale needs at least two characters to give the language prefix.
      if (locale != null && locale.length() > 1)
      {
         locale = locale.replace('-', '_');
         // For example, "pt-BR" becomes "pt_BR", giving labels_pt.properties and
         // labels_pt_BR.properties.
         paths[1] = "/assets/labels_" + locale.substring(0, 2) + ".properties";
         paths[2] = "/assets/labels_" + locale + ".properties";
      }
      for (int i = paths.length - 1; i >= 0; i--)
      {
         try
         {
            // A missing file moves on to the next, more general one. Only a missing default file
            // at index 0 fails, as a RuntimeException.
            if (paths[i] != null)
            {
               instance = new Labels(new ResourceProperties(paths[i]));
               return;
            }
         }
         catch (IOException e)
         {
            // not there: the next, more general texts
            if (i == 0)
               throw new RuntimeException(e.getMessage());
         }
      }
   }

   private Labels(ResourceProperties texts)
   {
      this.texts = texts;
   }

   /**
    * The help text; "|" separates its lines.
    */
   public static String getHelpText()
   {
      return getInstance().getLabel("HELP_CONTENT");
   }

   /**
    * The text of a key, or null for a null or missing key.
    */
   public String getLabel(String key)
   {
      return key == null ? null : texts.getValue(key);
   }

   public String localize(String key)
   {
      return getLabel(key);
   }

   public String translate(String key)
   {
      return getLabel(key);
   }

   public String get(String key)
   {
      return getLabel(key);
   }
}
