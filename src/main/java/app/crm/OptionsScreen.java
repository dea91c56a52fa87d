/*
 * Lets the user pick an application language from the settings controller's list and save the
 * choice. The constructor fills a choice group with language names and preselects the current
 * language. Cancel returns through the controller, and save hands the selected row index to
 * selectLanguage.
 */
package app.crm;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class OptionsScreen
    extends TextForm
    implements CommandListener {
    
    private Commands commands = null;
    private SettingsScreen controller = null;
    private YesNoChoice languageGroup = null;
    
    public OptionsScreen(SettingsScreen controller) {
        super("OPTIONS");
        this.controller = controller;
        commands = Commands.getInstance();
        addCommand(commands.getCancel());
        // Adds cancel and save, the two commands handled below.
        addCommand(commands.getSave());
        setCommandListener(this);
        if(languageGroup == null) {
            languageGroup = new YesNoChoice("LANGUAGE", (byte) 0);
            Vector languages = this.controller.getLanguages();
            String currentLanguageCode = this.controller.getCurrentLanguage();
            LanguageOption language = null;
            // Appends rows in the vector's order, so row i is element i of the vector. This lets
            // the index passed on save be mapped back to a language. The codes are compared
            // ignoring case. If no code matches, no row is preselected here.
            for(int i = 0; i < languages.size(); i++) {
               language = (LanguageOption)languages.elementAt(i);
               languageGroup.append(language.name, null);
               if(language.code.equalsIgnoreCase(currentLanguageCode)) {
                   languageGroup.setSelectedIndex(i, true);
               }
            }
        }
        append(languageGroup);
    }
    
    public void commandAction(Command command, Displayable displayable) {
        if(command == commands.getCancel()) {
            controller.goBack();
            return;
        }
        if(command == commands.getSave()) {
            // Sends the row index, not a language code, so the controller must read it against the
            // same vector order it returned from getLanguages.
            controller.selectLanguage(languageGroup.getSelectedIndex());
            return;
        }
    }
}
