package app.crm;

/**
 * A language offered on the settings screen, from one "code,name" entry of LANGUAGE_LIST.
 */
public final class LanguageOption {

    public String code = null;
    public String name = null;

    public LanguageOption(String entry) {
        // Splits at the first comma, so the name may itself hold commas. "fr,Français" gives code
        // "fr" and name "Français".
        int index = entry.indexOf(',');
        code = entry.substring(0, index);
        name = entry.substring(index + 1);
    }
}
