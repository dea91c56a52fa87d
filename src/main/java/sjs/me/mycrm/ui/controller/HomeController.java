/*
 * The home menu. loadMenuItems reads entries from the shared "HOME_SCREEN_ITEM_LIST" setting and
 * drops the ones hidden when the trial has expired. show passes that list to the menu screen.
 * launchItem loads the class of the chosen entry by name and pushes a new instance of it.
 */
package sjs.me.mycrm.ui.controller;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;

import app.crm.AppConfig;
import app.crm.Consumer;
import app.crm.HomeMenuScreen;
import app.crm.MenuEntry;
import app.crm.Screen;
import app.crm.TrialLicense;

public class HomeController extends Screen {

  private HomeMenuScreen homeScreen = null;

  private Vector menuItems = null;

  public HomeController() {
    super(AppConfig.getMasterController());
  }

  final public void launchItem(int index) {
    try {
      Vector items = loadMenuItems();
      // The index counts positions in the filtered list. A bad index throws, and the catch below
      // reports the error.
      MenuEntry item = (MenuEntry) items.elementAt(index);
      // The class needs a no-argument constructor and must be a Screen, or the cast or newInstance
      // throws.
      Class screenClass = Class.forName(item.className);
      AppConfig.getMasterController().push((Screen) screenClass.newInstance());
    } catch (Throwable e) {
      AppConfig.getMasterController().handleError(e);
    }
  }

  final public Displayable createDisplayable() {
    return getHomeScreen();
  }

  final private Displayable getHomeScreen() {

    if (this.homeScreen == null) {
      this.homeScreen = new HomeMenuScreen(this);
    }

    return this.homeScreen;
  }

  final private Vector loadMenuItems() {

    // The list is built on the first call and then reused. The setting value is split on ";".
    if (this.menuItems == null) {
      this.menuItems = new Vector(10);
      Enumeration e = Screen.getShared().getValueVector(
        "HOME_SCREEN_ITEM_LIST", ";").elements();
      while (e.hasMoreElements()) {
        String entry = (String) e.nextElement();
        MenuEntry item = new MenuEntry(entry);
        if (item.hiddenWhenExpired && TrialLicense.getInstance().isExpired()) {
          continue;
        }
        this.menuItems.addElement(item);
      }
    }
    return this.menuItems;
  }

  final public void show() {

    Consumer screen = (Consumer) getHomeScreen();
    screen.accept(loadMenuItems());
    this.controller.show(this.homeScreen);
  }

}
