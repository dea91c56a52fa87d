/*
 * Canvas that paints a full-screen transparent image and, on its first paint, asks the owning
 * screen's controller to show its pending alert.
 */
package app.crm;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class AlertCanvas extends Canvas
{
   protected final void paint(Graphics graphics)
   {
      setFullScreenMode(true);
      Image image = IconCache.getInstance().getTransparent();
      graphics.drawImage(image, 0, 0, 0);

      if (alert != null)
      {
         Screen.getControllerOf(screen).show(alert);
         // Cleared so that later repaints do not show the same alert again.
         alert = null;
      }
   }

   AlertCanvas(Screen screen, AlertDialog alert)
   {
      this.screen = screen;
      this.alert = alert;
   }

   private final Screen screen;
   private AlertDialog alert;
}
