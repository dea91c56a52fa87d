/*
 * Image item whose label and alternate text come from Labels.localize(null). The second
 * constructor makes it a button with a layout the caller chooses.
 */
package app.crm;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;

public final class ImageItemField extends ImageItem
{
   public ImageItemField(Image image)
   {
      super(Labels.getInstance().localize(null), image, LAYOUT_NEWLINE_AFTER, Labels.getInstance().localize(null));
   }

   public ImageItemField(Image image, int layout)
   {
      super(Labels.getInstance().localize(null), image, layout, Labels.getInstance().localize(null), BUTTON);
   }
}
