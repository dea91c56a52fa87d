package app.crm;

/**
 * Implementação específica para obter os identificadores do dispositivo em
 * modelos da fabricante LG.
 */
final class LgDeviceInfo extends DefaultDeviceInfo {

    public LgDeviceInfo() {
        super();
    }

    /**
     * Prefers the LG system property and falls back to the base implementation; the result is
     * cached after the first call.
     */
    public final String getImei() {
        if (imei == null) {
            imei = System.getProperty("com.lge.imei");
            if (imei == null) {
                imei = super.getImei();
            }
            // Normaliza o número.
            normalizeImei();

        }
        return imei;
    }


    public final String getImsi() {
        if (imsi == null) {
            imsi = System.getProperty("com.lge.imsi");
            if (imsi == null) {
                imsi = super.getImsi();
            }
            // Normalized only when a value was found; if both sources return null, the next call
            // looks again.
            if (imsi != null) {
                imsi = normalizeId(imsi);
            }
        }
        return imsi;
    }

    /**
     * These phones need no flush of the request body.
     */
    public final boolean isFlushEnabled() {
        return false;
    }

}
