/*
 * Canvas whose paint draws nothing; DeviceKeys only queries it for key names.
 */
package app.crm;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class BlankCanvas extends Canvas {

  protected final void paint(Graphics g) { }
}
