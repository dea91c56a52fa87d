/*
 * Lazily built singleton that loads the icons listed in the ICON_LIST resource, plus a transparent
 * image sized to the canvas. The first list entry is a header whose second comma-separated token
 * is the path prefix. Each later entry is "key,path"; that image is loaded once into the table
 * that getIcon() reads.
 */
package app.crm;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class IconCache
{
   public static IconCache getInstance()
   {
      if (instance == null)
         instance = new IconCache();

      return instance;
   }

   private IconCache()
   {
      Vector list = ResourceProperties.getInstance().getValueVector("ICON_LIST", ";");
      icons = new Hashtable(list.size());
      DelimitedTokens tokens = new DelimitedTokens((String)list.firstElement(), ",", (byte)0);
      // Skips the header's first token, since only the prefix after it is used.
      tokens.nextToken();

      String prefix = tokens.nextToken();

      // Starts at 1 because entry 0 is the header.
      for (int index = 1; index < list.size(); ++index)
      {
         tokens = new DelimitedTokens((String)list.elementAt(index), ",", (byte)0);
         String key = (String)tokens.nextElement();
         String location = prefix + (String)tokens.nextElement();

         try
         {
            Image image = Image.createImage(location);
            icons.put(key, image);
         }
         catch (IOException ex)
         {
            // If any image fails to load, construction aborts, instance stays null, and the next
            // getInstance() tries again.
            throw new RuntimeException("IOException attempting to create image for: " + location);
         }
      }

      canvas = new DummyCanvas();
      // Crops the TRANSPARENT icon from its top-left corner to the canvas width and height, so
      // that icon must be at least that large.
      transparent = Image.createImage((Image)icons.get("TRANSPARENT"),
         0, 0, canvas.getWidth(), canvas.getHeight(), Sprite.TRANS_NONE);
   }

   public final Image getIcon(String key)
   {
      return (Image)icons.get(key);
   }

   public final Image getTransparent()
   {
      return transparent;
   }

   private DummyCanvas canvas = null;
   private Hashtable icons = null; /** Images identified by the icon code. */
   private static IconCache instance = null;
   private Image transparent = null;
}
