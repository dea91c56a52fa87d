package app.crm;

/**
 * The DeviceInfo for the phone's make, made once.
 */
final class DeviceInfoProvider {
    private static DeviceInfo instance;

    static DeviceInfo get() {
        if (instance == null) {
            String platform = System.getProperty("microedition.platform");
            // Order matters: a Nokia platform name wins before any class probe, and after that the
            // first vendor class found decides. DefaultDeviceInfo is used when none is found.
            if (platform != null && platform.indexOf("Nokia") != -1) {
                instance = new NokiaDeviceInfo();
            } else if (hasClass("com.samsung.util.Vibration")) {
                instance = new SamsungDeviceInfo();
            } else if (hasClass("com.motorola.multimedia.Vibrator")) {
                instance = new MotorolaDeviceInfo();
            } else if (hasClass("mmpp.phone.Phone")) {
                instance = new LgDeviceInfo();
            } else if (hasClass("net.rim.device.api.system.DeviceInfo")) {
                instance = new BlackBerryDeviceInfo();
            } else {
                instance = new DefaultDeviceInfo();
            }
        }
        return instance;
    }

    private static boolean hasClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
