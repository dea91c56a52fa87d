package app.crm;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;

/**
 * Settings: the language choice shown by OptionsScreen, kept through Settings.
 */
public final class SettingsScreen extends Screen {

    private OptionsScreen form = null;

    public SettingsScreen() {
        super(AppConfig.getMasterController());
    }

    /**
     * The languages of LANGUAGE_LIST, ';'-separated "code,name" entries, in their configured order.
     */
    public final Vector getLanguages() {
        // A missing LANGUAGE_LIST throws NullPointerException. "en,English;pt,Português" gives two
        // entries.
        Vector languages = ResourceProperties.getInstance().getValueVector("LANGUAGE_LIST", ";");
        for (int i = 0; i < languages.size(); i++) {
            // Replaced in place, so the vector returned holds LanguageOption objects.
            languages.setElementAt(new LanguageOption((String) languages.elementAt(i)), i);
        }
        return languages;
    }

    public final String getCurrentLanguage() {
        return Settings.getInstance().getLocale();
    }

    public final void goBack() {
        back();
    }

    /**
     * Keeps the language at that index of getLanguages and reloads the labels for it.
     */
    public final void selectLanguage(int index) {
        try {
            // The list is rebuilt on each call; an index outside it throws and goes to
            // handleError.
            Settings.getInstance().setLocale(((LanguageOption) getLanguages().elementAt(index)).code);
            Labels.load();
            // Reached only after the language is saved and the labels reloaded.
            back();
        } catch (Throwable e) {
            controller.handleError(e);
        }
    }

    protected final Displayable createDisplayable() {
        if (form == null) {
            // Built once and reused on later shows.
            form = new OptionsScreen(this);
        }
        return form;
    }

    public final void show() {
        controller.show(createDisplayable());
    }
}
