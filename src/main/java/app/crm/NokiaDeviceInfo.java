/*
 * Reads device identifiers from Nokia system properties and caches each value in the inherited
 * field on first access. When a property is absent, the superclass getter supplies the value
 * instead.
 */
package app.crm;

/**
 * Reads device identifiers from platform system properties first, then falls back to DefaultDeviceInfo.
 */
final class NokiaDeviceInfo extends DefaultDeviceInfo {
    public NokiaDeviceInfo() {
    }

    public final String getImei() {
        // Only a non-null result is effectively cached; if every source yields null, the next call
        // looks everything up again.
        if (imei == null) {
            imei = System.getProperty("com.nokia.mid.imei");
            if (imei == null) {
                // Tried only when the first property name is absent.
                imei = System.getProperty("com.nokia.imei");
            }
            if (imei == null) {
                imei = super.getImei();
            }
            // Runs on every lookup path, including the superclass fallback.
            normalizeImei();
        }
        return imei;
    }

    public final String getImsi() {
        if (imsi == null) {
            imsi = System.getProperty("com.nokia.mid.imsi");
            if (imsi == null) {
                imsi = super.getImsi();
            }
            // Normalised only when some source produced a value; the country code below is stored
            // as found.
            if (imsi != null) {
                imsi = normalizeId(imsi);
            }
        }
        return imsi;
    }

    public final String getMcc() {
        if (mcc == null) {
            mcc = System.getProperty("com.nokia.mid.countrycode");
            if (mcc == null) {
                mcc = super.getMcc();
            }
        }
        return mcc;
    }

    public final boolean isFlushEnabled() {
        return false;
    }
}
