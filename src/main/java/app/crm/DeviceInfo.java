package app.crm;

/**
 * What the library reads about the phone and its SIM.
 */
interface DeviceInfo {
    /** IMEI, or "BTM" and the Bluetooth address, or a made-up id starting with "R". */
    String getDeviceId();

    /** IMSI, or "S" and the SMS centre number, or "". */
    String getSubscriberKey();

    String getImei();

    String getImsi();

    /**
     * In DefaultDeviceInfo the number has no leading "+" or "00", and it is null when not known.
     */
    String getSmscNumber();

    String getBluetoothAddress();

    String getPlatform();

    /**
     * In DefaultDeviceInfo this is the locale part before any "-", so "en-US" gives "en".
     */
    String getLanguage();

    /** What the connection URL needs appended on this phone. */
    String getName();

    /** The phone's own number, or null when it is not known. */
    String getPhoneNumber();

    /** Whether the phone can send SMS: it names its SMS centre and has the messaging API. */
    boolean isSmsSupported();

    /** Whether a request body has to be flushed before the response is read. */
    boolean isFlushEnabled();
}
