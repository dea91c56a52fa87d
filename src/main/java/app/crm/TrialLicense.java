/*
 * Holds the licence state for the application as a lazily built singleton. The constructor reads
 * mode, limit, trial length, product code and registration key from an underscore-delimited
 * configuration string. In trial mode it fixes the expiry instant on first run by storing it as a
 * Property under a fixed key, and reads it back on later runs, so restarting does not extend the
 * trial. isExpired compares the clock with that instant unless an override has been set, and
 * applyExpiry uses it to switch off the first feature flag.
 */
package app.crm;

import sjs.me.mycrm.domain.property.Property;

import alravex.sql.SQLException;

public final class TrialLicense implements DefaultFlags {

    private boolean unlimited;

    private boolean trial;

    private short limit;

    private long expiresAt;

    private long trialDays;

    /**
     * Null means expiry is computed from the clock; once set, it decides isExpired from then on.
     */
    private Boolean expiredOverride = null;

    private String productCode = null;

    private String registrationKey = null;

    private static TrialLicense instance = null;

    public static TrialLicense getInstance() {

        // The first call builds the instance, including any property store access; later calls
        // return the same object.
        if (instance == null) {

            try {
                instance = new TrialLicense();

            } catch (SQLException se) {
                // Only the SQLException's text survives in the RuntimeException.
                throw new RuntimeException(se.toString());
            }
        }

        return instance;
    }

    private TrialLicense() throws SQLException {

        DelimitedTokens cfgTokens = new DelimitedTokens(
                "9_6852_0_30_185_WHE0008_11_66_16_11_33_739_587_66_1",
                "_", (byte) 0);

        // Skip the first two tokens
        cfgTokens.nextElement();
        cfgTokens.nextElement();

        // A third token of 0 selects unlimited mode; any other short value selects trial mode.
        unlimited = (0 == Short.parseShort((String) cfgTokens.nextElement()));

        trial = !unlimited;

        if (trial) {

            short id = 0;

            // Ten increments, so the trial limit is 10.
            for (int i = 0; i < 10; i++) {

                id++;
            }

            limit = id;

            trialDays = Short.parseShort((String) cfgTokens.nextElement());

        } else {

            // Short.MAX_VALUE serves as the limit in unlimited mode.
            limit = 32767;

            // The trial-days token is consumed unread so the product code and key are taken from
            // the same positions in both modes.
            cfgTokens.nextElement();
        }

        productCode = (String) cfgTokens.nextElement();
        registrationKey = (String) cfgTokens.nextElement();

        // In unlimited mode expiresAt stays 0, which isExpired ignores because it checks unlimited
        // first.
        if (trial) {

            DataAccessObjectFactory daoFactory = DataAccessObjectFactory
                    .getInstance();

            PropertyDao propertyDao = daoFactory.getPropertyDao();

            PropertyRepository propertyRepository = propertyDao;

            Property property = null;

            // An existing stored value wins, so the expiry set on the first trial run is kept.
            if ((property = propertyDao.findByKey("59181540609430657945567547731475")) == null) {

                PropertyRecord propertyRecord = new PropertyRecord(
                        propertyRepository.newTransientProperty());

                propertyRecord.setKey("59181540609430657945567547731475");

                // Trial ends trialDays days from now
                expiresAt = trialDays * 86400000L + System.currentTimeMillis();

                propertyRecord.setValue(Long.toString(expiresAt));

                propertyRecord.save();

            } else {

                // The stored value must parse as a long; otherwise NumberFormatException
                // propagates out of getInstance.
                expiresAt = Long.parseLong(property.getValue());
            }
        }
    }

    public final String getRegistrationKey() {
        return registrationKey;
    }

    public final String getProductCode() {
        return productCode;
    }

    public final long getExpiresAt() {
        return expiresAt;
    }

    public final short getLimit() {
        return limit;
    }

    public final boolean isTrial() {
        return trial;
    }

    public final boolean isExpired() {

        if (expiredOverride == null) {

            // An unlimited licence never expires; the exact instant expiresAt still counts as not expired.
            if (unlimited || System.currentTimeMillis() <= expiresAt) {
                return false;
            }

            return true;
        }

        return expiredOverride.booleanValue();
    }

    public final boolean isUnlimited() {
        return unlimited;
    }

    public final boolean[] applyExpiry(boolean[] flags) {

        if (isExpired()) {

            // Only the first flag is cleared; the rest of the array is left as passed in, and the
            // same array is returned.
            flags[0] = false;
        }

        return flags;
    }

    public final void setExpiredOverride(boolean override) {

        // Makes isExpired return this value from now on, regardless of the clock.
        expiredOverride = override ? Boolean.TRUE : Boolean.FALSE;
    }

    public final void setExpiresAt(long expiresIn) {

        // Changes only the in-memory instant; nothing here writes it to the property store.
        this.expiresAt = expiresIn;
    }
}
