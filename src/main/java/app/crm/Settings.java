package app.crm;

import sjs.me.mycrm.domain.property.Property;

import alravex.sql.SQLException;

/**
 * The user's settings, kept in the property table like the last backup path and date: the chosen
 * language and the working day.
 */
public final class Settings {

    /**
     * Created on first use and shared afterwards.
     */
    private static Settings instance = null;

    public static Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }

    /**
     * The language code chosen on the settings screen, else the phone's locale.
     */
    public final String getLocale() {
        String locale = get("LANGUAGE");
        // Null when neither a stored language nor the locale property exists.
        return locale == null ? System.getProperty("microedition.locale") : locale;
    }

    public final void setLocale(String locale) throws SQLException {
        set("LANGUAGE", locale);
    }

    /**
     * The stored value, or null when there is none or no database (the licence MIDlet opens none).
     */
    public final String get(String key) {
        try {
            Property property = DataAccessObjectFactory.getInstance().getPropertyDao().findByKey(key);
            return property == null ? null : property.getValue();
        } catch (Throwable t) {
            // Any failure, errors included, reads as an unset value.
            return null;
        }
    }

    public final void set(String key, String value) throws SQLException {
        // Unlike get, nothing is caught here, so a failed save reaches the caller.
        PropertyRecord property = new PropertyRecord(DataAccessObjectFactory.getInstance()
            .getPropertyDao().newTransientProperty());
        property.setKey(key);
        property.setValue(value);
        property.save();
    }

    private Settings() {
    }
}
