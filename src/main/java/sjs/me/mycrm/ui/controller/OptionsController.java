/*
 * The options list. The entries are backup, settings, work hours, help and about, and an expired
 * trial shows only help and about. getOptionsScreen builds the list once and registers this class
 * as its listener. commandAction sends the selected index to handleOption, which pushes the
 * matching screen. Every push is wrapped so that failures go to the controller's handleError.
 */
package sjs.me.mycrm.ui.controller;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import app.crm.AppConfig;
import app.crm.Commands;
import app.crm.DatabaseBackupScreen;
import app.crm.LocalizedList;
import app.crm.LocalizedString;
import app.crm.Labels;
import app.crm.Screen;
import app.crm.SettingsScreen;
import app.crm.StringArg;
import app.crm.TextScreen;
import app.crm.TrialLicense;
import app.crm.UiFormat;
import app.crm.WorkHoursScreen;

public class OptionsController extends Screen implements CommandListener {

  // label keys of the entries, in handleOption's order; an expired trial lists the last two
  private static final String[] OPTION_KEYS = {"BACKUP", "SETTINGS", "WORK_HOURS", "HELP_TITLE", "ABOUT_TITLE"};

  private LocalizedList optionsScreen = null;

  public OptionsController() {
    super(AppConfig.getMasterController());
  }

  /**
   * Fills "ABOUT_CONTENT" with two arguments: the MIDlet-Version property and the formatted trial
   * expiry date.
   */
  private void showAbout() {
    try {
      String version = this.controller.midlet.getAppProperty("MIDlet-Version");
      StringArg versionArg = new StringArg(version, 1);
      // getExpiresAt is used as milliseconds since the epoch, because Date(long) takes that unit.
      Date expiryDate = new Date(TrialLicense.getInstance().getExpiresAt());
      StringArg expiresArg = new StringArg(UiFormat.formatDate(expiryDate),
        1);
      LocalizedString about = new LocalizedString("ABOUT_CONTENT",
        new StringArg[] {versionArg, expiresArg});
      TextScreen text = new TextScreen(this.controller, "ABOUT_TITLE", about);
      this.controller.push(text);
    } catch (Throwable e) {
      this.controller.handleError(e);
    }
  }

  private void showHelp() {
    try {
      // Labels are loaded before the help text is read.
      Labels.load();
      TextScreen text = new TextScreen(this.controller, "HELP_TITLE",
        Labels.getHelpText());
      this.controller.push(text);
    } catch (Throwable e) {
      this.controller.handleError(e);
    }
  }

  final public void handleOption(final int index) {
    if (TrialLicense.getInstance().isExpired()) {
      switch (index) {
      case 0:
        showHelp();
        break;
      case 1:
        showAbout();
        break;
      }
    } else {
      switch (index) {
      case 0:
        try {
          this.controller.push(new DatabaseBackupScreen());
        } catch (Throwable e) {
          this.controller.handleError(e);
        }
        break;
      case 1:
        try {
          this.controller.push(new SettingsScreen());
        } catch (Throwable e) {
          this.controller.handleError(e);
        }
        break;
      case 2:
        try {
          this.controller.push(new WorkHoursScreen());
        } catch (Throwable e) {
          this.controller.handleError(e);
        }
        break;
      case 3:
        showHelp();
        break;
      case 4:
        showAbout();
        break;
      }
    }
  }

  final public Displayable createDisplayable() {
    return getOptionsScreen();
  }

  final private Displayable getOptionsScreen() {

    if (this.optionsScreen == null) {
      this.optionsScreen = new LocalizedList("OPTIONS", List.IMPLICIT);
      // The loop starts at 3 when expired, which lists only "HELP_TITLE" and "ABOUT_TITLE".
      // Otherwise it starts at 0 and lists all five keys.
      for (int i = TrialLicense.getInstance().isExpired() ? 3 : 0; i < OPTION_KEYS.length; i++) {
        this.optionsScreen.append(Labels.getInstance().getLabel(OPTION_KEYS[i]), null);
      }
      this.optionsScreen.addCommand(Commands.getInstance().getBack());
      // The select command is the one commandAction compares against to tell a selection from
      // Back.
      this.optionsScreen.setSelectCommand(Commands.getInstance().getSelect());
      this.optionsScreen.setCommandListener(this);
    }

    return this.optionsScreen;
  }

  final public void show() {
    this.controller.show(getOptionsScreen());
  }

  public void commandAction(Command command, Displayable displayable) {
    if (command == Commands.getInstance().getSelect()) {
      // getSelectedIndex is the position in the list as shown, which handleOption then maps for
      // the expired case.
      handleOption(this.optionsScreen.getSelectedIndex());
    } else {
      // Any command other than select, including Back, returns to the previous screen.
      back();
    }
  }

}
