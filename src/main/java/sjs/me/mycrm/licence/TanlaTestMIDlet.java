/*
 * A small MIDlet that puts a licence client through its paces from a two-button form. Pressing
 * Start calls isValid on the LicenseClient, and the client reports back through the ActionHandler
 * callbacks. Each callback shows an Alert that returns to the main form when dismissed.
 * handleLicense then ends the MIDlet. The form and its two items are built lazily by getMainForm,
 * which startApp calls first.
 */
package sjs.me.mycrm.licence;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import app.crm.ActionHandler;
import app.crm.LicenseClient;

public class TanlaTestMIDlet extends MIDlet implements ItemCommandListener,
  ActionHandler {

  private Form form = null;

  private StringItem startItem = null;

  private StringItem exitItem = null;

  private Command selectCommand = null;

  private LicenseClient licence = null;

  public TanlaTestMIDlet() {
    // Create commands
    this.selectCommand = new Command("Select", Command.ITEM, 1);

    // create the license client
    this.licence = new LicenseClient("PARTNER_ID", "PRODUCT_ID", "TLM Test MIDlet", this);
  }

  public final void handleLicense() {
    Alert alert = new Alert(null, "App DESTROYED by TLM", null,
      AlertType.WARNING);
    Display.getDisplay(this).setCurrent(alert, getMainForm());
    // notifyDestroyed ends the MIDlet at once without calling destroyApp, right after the alert is
    // set current.
    notifyDestroyed();
  }

  public final void handle(int error) {
    String message = null;
    // Codes 0 to 6 map to a fixed message, so handle(4) shows "HAS_VALID_LICENSE". Any other code
    // leaves message null, and the alert then has no text.
    switch (error) {
    case 0:
      message = "SERVICE_FEE_SUCCESS";
      break;
    case 1:
      message = "SERVICE_FEE_FAILURE";
      break;
    case 2:
      message = "DISPLAY_MENU_OPTIONS";
      break;
    case 3:
      message = "INVALID_SERVICE_FEE";
      break;
    case 4:
      message = "HAS_VALID_LICENSE";
      break;
    case 5:
      message = "LIC_ACTIVATION_PENDING";
      break;
    case 6:
      message = "LIC_ACTIVATION_INPROCESS";
      break;
    }
    Alert alert = new Alert(null, message, null, AlertType.INFO);
    Display.getDisplay(this).setCurrent(alert, getMainForm());
  }

  public final void handle() {
    Alert alert = new Alert(null, "App STARTED by TLM", null, AlertType.INFO);
    Display.getDisplay(this).setCurrent(alert, getMainForm());
  }

  // ItemCommandListener implementation
  @Override
  public void commandAction(Command command, Item item) {
    // The items are matched by identity against the instances stored by getMainForm, so the
    // buttons must come from there.
    if (item == this.startItem) {
      // start the licence client
      this.licence.isValid();
    } else if (item == this.exitItem) {
      notifyDestroyed();
    }
  }

  private StringItem createMenuItem(String label) {
    // create the item
    StringItem item = new StringItem(null, label, Item.BUTTON);
    // Selecting the button fires this default command, which commandAction receives together with
    // the item.
    item.setDefaultCommand(this.selectCommand);
    item.setItemCommandListener(this);
    item.setLayout(Item.LAYOUT_CENTER);

    return item;
  }

  protected void destroyApp(boolean unconditional) {
  }

  private Form getMainForm() {
    // The form is built only once. startItem and exitItem are assigned only here, so commandAction
    // can match them only after the first call.
    if (this.form == null) {
      this.form = new Form("TLM Test");

      this.startItem = createMenuItem("Start TLM");
      this.form.append(this.startItem);

      this.exitItem = createMenuItem("Exit");
      this.form.append(this.exitItem);
    }

    return this.form;
  }

  protected void pauseApp() {
  }

  protected void startApp() {
    Display.getDisplay(this).setCurrent(getMainForm());
  }

}
