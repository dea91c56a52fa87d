/*
 * Collects identifiers of the phone and its subscriber from system properties, the Bluetooth API
 * and the licence configuration read through LicenseLibrary. The lookup getters store the first
 * value they find in a field; a null result is looked up again on the next call. getDeviceId
 * combines the others: the IMEI if known, else "BTM" plus the Bluetooth address, else a random ID
 * saved to the configuration record store. Several getters treat the text "null" as absent.
 */
package app.crm;

import javax.bluetooth.LocalDevice;

class DefaultDeviceInfo implements DeviceInfo
{
    /**
     * The Bluetooth Media Access Control (MAC) address of this device.
     */
    private String bluetoothAddress;
    /**
     * Holds the result of getDeviceId; once set, it is never recomputed.
     */
    private String deviceId;
    /**
     * The International Mobile Station Equipment Identity (IMEI) of this
     * device.
     */
    protected String imei;
    /**
     * The International Mobile Subscriber Identity (IMSI) of this user.
     */
    protected String imsi;
    protected String mcc;
    private String platform;
    /**
     * The SMS Center (SMSC) phone number for this service.
     */
    private String smscNumber;
    private String locale;
    private String profiles;
    private String configuration;


    public DefaultDeviceInfo()
    {

    }

    public final String getBluetoothAddress()
    {
        // The radio is queried only when the bluetooth.api.version property is present and not
        // "1.0" and the device is powered on. Any exception falls through to the configured
        // address.
        if (bluetoothAddress == null)
        {
            // read the address from the local device when the Bluetooth API is present and powered on:
            try {
                String btVer = 
                    System.getProperty("bluetooth.api.version");
                if (btVer != null && !"1.0".equals(btVer) && LocalDevice.isPowerOn()) {
                    LocalDevice localDevice = LocalDevice.getLocalDevice();
                    bluetoothAddress = localDevice.getBluetoothAddress();
                    bluetoothAddress = bluetoothAddress.toLowerCase();
                }
            }
            catch (Exception ex)
            {
                bluetoothAddress = null;
            }
            if ( bluetoothAddress ==  null)
            {
                // fall back to the stored configuration:
                LicenseLibrary.loadConfig();
                if ( LicenseLibrary.getConfigStore().configured )
                    bluetoothAddress =  LicenseLibrary.getConfigStore().bluetoothAddress;
                if ( bluetoothAddress  != null &&  bluetoothAddress.equals("null") )
                    bluetoothAddress = null;
            }
        }
        return bluetoothAddress;
    }

    public boolean isFlushEnabled()
    {
        return false;
    }

    /** The phone number the licence server keeps for this phone, or null. */
    public final String getPhoneNumber()
    {
        String msisdn = LicenseLibrary.getMsisdn();
        return "null".equals(msisdn) ? null : msisdn;
    }

    
    
    /**
     * Strips a leading international prefix, so "+15550100" and "0015550100" both become
     * "15550100". A missing or blank property gives null, which is read again on the next call.
     */
    public final String getSmscNumber() 
    {
        if (smscNumber == null) 
        {
            try 
            {
                smscNumber = System.getProperty("wireless.messaging.sms.smsc");
            } 
            catch (Throwable t) 
            { // Catch all...
            	  smscNumber = null;
            }
            if (smscNumber != null && smscNumber.trim().length() > 0) 
            {
                if (smscNumber.startsWith("+")) 
                {
                    smscNumber = smscNumber.substring(1);
                } 
                else if (smscNumber.startsWith("00")) 
                {
                    smscNumber = smscNumber.substring(2);
                }
            } 
            else {
                smscNumber = null;
            }
        }
        return smscNumber;
    }

    public final String getPlatform() 
    {
        if (platform == null) 
        {
            platform = System.getProperty("microedition.platform");
            
            // A missing platform, or one starting with "j2me" in any letter case, is replaced by
            // device.model, which may itself be null.
            if (platform == null || platform.toLowerCase().startsWith("j2me")) 
                platform = System.getProperty("device.model");
        }
        return platform;
    }
    
    /**
     * True only when an SMSC number is known and javax.wireless.messaging.Message can be loaded.
     */
    public final boolean isSmsSupported() 
    {
        boolean result = false;
        if (getSmscNumber() != null) {
            try {
                Class.forName("javax.wireless.messaging.Message");
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }
    
    

    public String getName() 
    {
        return "";
    }
    
    public String getImei()
    {
        // Four system properties are tried in turn. The last resort is the generated device ID
        // from the config store, and it is used only if the store is configured.
        if (imei == null)
        {
            imei = System.getProperty("profiles.imei");

            if (imei == null)
            {
                imei = System.getProperty("device.imei");
            }
            if (imei == null)
            {
                imei = System.getProperty("phone.imei");
            }
            if (imei == null)
            {
                imei = System.getProperty("imei");
            }
            if ( imei == null)
            {
                LicenseLibrary.loadConfig();
                if (LicenseLibrary.getConfigStore().configured) 
                    imei = LicenseLibrary.getGeneratedDeviceId();
                if ( imei  != null &&  imei.equals("null") )
                    imei = null;
            }
        }
        return imei;
    }
    
    public String getImsi()
    {
        if (imsi == null)
        {
            imsi = System.getProperty("phone.imsi");
            if (imsi == null)
            {
                imsi = System.getProperty("imsi");
            }
        }
        if ( imsi  != null &&  imsi.equals("null") )
            imsi = null;
        return imsi;
    }
    
    public String getMcc()
    {
        if (mcc == null)
        {
            mcc = System.getProperty("mcc");
            if (mcc == null)
            {
                // Takes the first three characters of the IMSI, so "12345678" gives "123". An IMSI
                // shorter than three characters would throw StringIndexOutOfBoundsException.
                mcc = getImsi() != null ? getImsi().substring(0, 3) : null;
            }
        }
        return mcc;
    }

    public final String getDeviceId() 
    {
        if (deviceId == null) 
        {
            // Get the identifier normalized for the service...
            deviceId = this.getImei();
            // If no IMEI...
            if (deviceId == null || deviceId.length() == 0) 
            {
                // Try the Bluetooth address:
                String bta = null;
                bta = this.getBluetoothAddress();
                if (bta != null) 
                {
                    // use "BTM" prefix for the Bluetooth MAC
                    deviceId =  new StringBuffer().append("BTM").append(bta).toString();
                } 
                else 
                {
                    // If no BT MAC, generate a unique identifier and store it:
                    LicenseLibrary.loadConfig();
                    ConfigStore config = LicenseLibrary.getConfigStore();
                    // A new random ID is made here, written to record 10 of the config store and
                    // used as the device ID. Because deviceId is cached, this happens at most once
                    // per instance.
                    config.generatedDeviceId = ConfigStore.generateRandomId();
                    RecordStoreWrapper store = new RecordStoreWrapper(ConfigStore.getStoreName());
                    store.setRecord(10, config.generatedDeviceId);
                    deviceId = config.generatedDeviceId;
                }
            }
        }
        return deviceId;
    }
    /**
     * Never returns null. Example: with no IMSI and an SMSC of "15550100" the key is "S15550100";
     * with neither, it is "".
     */
    public final String getSubscriberKey() 
    {
        // use the IMSI, else the SMSC number with an "S" prefix:
        String result = getImsi();
        if (result == null) 
        {
            result = getSmscNumber();
            if (result == null) 
                result = "";
            else
                result = new StringBuffer().append("S").append(result).toString();
        }
        return result;
    }
    /**
     * Returns the part of the locale before the first hyphen: "en-US" gives "en", and "fr" is
     * returned whole. Only the raw locale is cached.
     */
    public final String getLanguage()
    {
        if (locale == null)
        {
            locale = System.getProperty("microedition.locale");
            if (locale == null) 
                locale = "en-US"; // default to US-English
        }
        // ISO 639-1 language code
        if( locale.indexOf("-") != -1 )
            return locale.substring(0,locale.indexOf("-"));
        else
            return locale;
    }
/**
 * Changes only the imei field. An IMEI starting with "R" is left untouched, and any other goes
 * through normalizeId.
 */
public final void normalizeImei()
    {
        if (imei != null)
        {
            if (imei.startsWith("R")) ; // identifiers starting with "R" are kept as they are
            else
            {
                imei = DefaultDeviceInfo.normalizeId(imei);
            }
        }
    }
    
    /**
     * Keeps only 0-9, A-F and a-f, then the last 15 of them. Example: "12-345678-901234-56" keeps
     * "1234567890123456", 16 characters, and trims it to "234567890123456". s must not be null.
     */
    static String normalizeId(String s)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            // Include digits and the hex letters a-f / A-F:
            if ((c > '/' && c < ':') || (c > '@' && c < 'G') || (c > '`' && c < 'g'))
            {
                sb.append((char)c);
            }
        }
        String result = sb.toString();
        if (result.length() > 15)
        {
            result = result.substring(result.length() - 15, result.length());
        }
        return result;
    }

    public final String getVersion() {
       return "32";
    }

    public final String getCountryCode() 
    {
       return "US";
    }
    
    public final String getDefaultPort()
    {
        return "1";
    }

    /**
     * Get the supported Java profiles...
     */
    public final String getProfiles()
    {
        // Read only while the field is null, so a missing property is asked for again on each
        // call.
        if (profiles== null)
        {
            profiles = System.getProperty("microedition.profiles");
        }
        return profiles;
    }
    public final String getConfiguration()
    {
        if (configuration== null)
        {
            configuration = System.getProperty("microedition.configuration");
        }
        return configuration;
    }

}
