/*
 * Canvas that paints nothing; IconCache creates one to read the canvas size.
 */
package app.crm;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class DummyCanvas extends Canvas
{
   protected final void paint(Graphics graphics)
   {
   }
}
