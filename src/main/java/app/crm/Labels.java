package app.crm;

import java.io.IOException;

/**
 * The texts of the user interface, by key, read from a properties-style resource.
 */
public final class Labels
{
   private static Labels instance = null;

   private AppConfig2 texts = null;

   public static Labels getInstance()
   {
      if (instance == null)
         load();
      return instance;
   }

   /**
    * (Re)reads the texts.
    */
   public static void load()
   {
      try
      {
         instance = new Labels(new AppConfig2("/assets/labels.properties"));
      }
      catch (IOException e)
      {
         throw new RuntimeException(e.getMessage());
      }
   }

   private Labels(AppConfig2 texts)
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
