package app.crm;

import java.util.Date;

import javax.microedition.midlet.MIDlet;

/**
 * The licence library. init reads the stored licence and push-port state, and isReady decides
 * whether the application may run. All state is static, so it is shared by every instance, and the
 * getters that read licenseState need init to have run first.
 */
public final class LicenseLibrary implements BillingApi {
    private static String partnerId;
    public static String statusTrial = "1";
    public static String statusLicensed = "2";
    public static String statusExpired = "0";
    public static int maxRetries = 5;
    /** the library's version, sent with each licence server request */
    public static String majorVersion = "1";
    public static String minorVersion = "0";
    public static int buildVersion = 0;
    /** "1" when a message on the push port asked for the licence to be fetched */
    public static String forceUpdate = "0";
    private static String productId;
    private static AppStateManager licenseState;
    private static String appName;
    private static Registry registry;

    public final void init(String partnerId, String productId, String appName, MIDlet midlet) {
        Ui.init(midlet);
        
        LicenseLibrary.partnerId = partnerId;
        LicenseLibrary.productId = productId;
        LicenseLibrary.appName = appName;
        
        // The shared AppStateManager is kept across init calls; its config and contentInfo are
        // replaced on every call.
        if (AppStateManager.instance == null)
        {
            AppStateManager.instance = new AppStateManager();
        }
        AppStateManager state = licenseState = AppStateManager.instance;
        // When true, the stale-port cleanup below is skipped and ForcedUpdateThread fetches the
        // licence.
        boolean shouldForceUpdate = AppStateManager.isPortRegistered();
        state.config = new ConfigStore();
        state.contentInfo = new SettingsHolder();
        MessageBundle.loadDefaultBundle();
        
        boolean cleaned = false;
        if (!shouldForceUpdate)
        {
            {
                int portNumber = 0;
                long timestamp = 0;
                
                SettingsStore settingsStore = new SettingsStore();
                // The port and time come from settings fields 4 and 3, or, when there is no
                // settings record, from fields 0 and 6 of the SMS receiver's store.
                Object[] settingsRecord = settingsStore.loadRecord();
                if ((settingsRecord == null) || (settingsRecord.length <= 0))
                {
                    RecordStoreWrapper smsRecordStore = new RecordStoreWrapper(SmsReceiver.storeName);
                    String[] data = smsRecordStore.loadRecords();
                    if ((data != null) && (data.length > 0))
                    {
                        portNumber = Integer.parseInt(data[0]);
                        // The time is hexadecimal text. A malformed value throws
                        // NumberFormatException out of init.
                        timestamp = Long.parseLong(data[6], 16);
                    }
                }
                else
                {
                    String epochTimestamp = (String)settingsRecord[3];
                    String portStr = (String)settingsRecord[4];
                    portNumber = Integer.parseInt(portStr);
                    timestamp = Long.parseLong(epochTimestamp, 16);
                }
                // Zero in either value means no registered port to clean up.
                if ((portNumber != 0) && (timestamp != 0))
                {
                    long now = System.currentTimeMillis();
                    // 86400000 ms is 24 hours. After a day, the port is unregistered and the
                    // settings, the SMS store and the pending licence store are removed.
                    if ((now - timestamp) >= 86400000L)
                    {
                        SmsPushRegistrar.unregisterPort(portNumber);
                        settingsStore.clearRecord();
                        RecordStoreWrapper portRecordStore = new RecordStoreWrapper(SmsReceiver.storeName);
                        portRecordStore.deleteStore();
                        LicenseManager preferences = (state.contentInfo.preferences);
                        RecordStoreWrapper licenseRs = new RecordStoreWrapper(LicenseManager.buildStoreKey(true));
                        if (licenseRs.exists())
                        {
                            licenseRs.deleteStore();
                            // The in-memory pending record is dropped together with its store.
                            preferences.pendingRecord = null;
                        }
                        cleaned = true;
                    }
                }
            }
        }
        // Only reached with shouldForceUpdate false, so skipping the thread changes nothing.
        // Otherwise the thread always starts, but it works only when forced.
        if (!cleaned)
        {
            (new ForcedUpdateThread(shouldForceUpdate)).start();
        }
        // Without MIDP support nothing is checked here; isReady then shows a message and quits.
        if (AppStateManager.isMidpSupported())
        {
            int checkStatus = state.contentInfo.preferences.checkStatus();
            // Whether this store exists steers the branches below. When checkStatus is 12, field 2
            // of its record is taken as the error code.
            RecordStoreWrapper rs = new RecordStoreWrapper("MIDPLMTampRec");
            if (checkStatus != 1)
            {
                if (rs.exists())
                {
                    if (checkStatus == 12)
                    {
                        state.setErrorCode(Integer.parseInt(rs.loadRecords()[2]));
                    }
                    else
                    {
                        state.checkAccess();
                    }
                }
                else if (state.contentInfo.preferences.activeRecord != null)
                {
                    // && binds tighter than ||. rs does not exist in this branch (tested above),
                    // so only the type decides: types other than 4 and 0 go to checkAccess.
                    if (((state.contentInfo.preferences.activeRecord.getType()) != (4)) && ((state.contentInfo.preferences.activeRecord.getType()) != 0) || rs.exists())
                    {
                        state.checkAccess();
                    }
                    else
                    {
                        // 16 + 120 = 136, or 16 + 128 = 144 for type 4.
                        int errorCode = 16 + 120;
                        if ((state.contentInfo.preferences.activeRecord.getType()) == (4))
                        {
                            errorCode = 16 + 128;
                        }
                        
                        long currentTime = new Date().getTime();
                        long endTime = (state.contentInfo.preferences.activeRecord.getModified());
                        long startTime = (state.contentInfo.preferences.activeRecord.getCreated());
                        long syncTime = (state.contentInfo.preferences.activeRecord.getSyncTime());
                        // The code is set without a server check only for a record that was never
                        // synced, with the current time after created and at most modified.
                        if ((syncTime == 0) && (currentTime > startTime) && (currentTime <= endTime))
                        {
                            state.setErrorCode(errorCode);
                        }
                        else
                        {
                            state.checkAccess();
                        }
                    }
                }
                else
                {
                    state.checkAccess();
                }
            }
            else
            {
                // A type 0 record whose sync time has passed but whose end has not marks the state
                // stopped with error 136. isReady then starts ReceiptThread and returns true.
                if ((state.contentInfo.preferences.activeRecord != null) && ((state.contentInfo.preferences.activeRecord.getType()) == 0))
                {
                    long currentTime = new Date().getTime();
                    long endTime = (state.contentInfo.preferences.activeRecord.getModified());
                    long syncTime = (state.contentInfo.preferences.activeRecord.getSyncTime());
                    if (syncTime != 0)
                    {
                        if (currentTime > syncTime)
                        {
                            if (currentTime <= endTime)
                            {
                                state.hasError = true;
                                state.errorCode = 16 + 120;
                                state.stopped = true;
                            }
                        }
                    }
                }
            }
        }
    }

    public static boolean validateKey(String key) {
        return AppStateManager.isExpired(key);
    }

    public static void loadData(byte[] data, boolean flag) {
        Notice.load(data, flag);
    }

    public static ConfigStore getConfigStore() {
        return licenseState.config;
    }

    public static void loadConfig() {
        if (licenseState.config.session == null)
        {
            Notice.load(null, false);
        }
    }

    public final boolean isReady() {
        AppStateManager state = licenseState;
        boolean midpSupported = AppStateManager.isMidpSupported();
        if (!midpSupported)
        {
            (new ShowMessageAndQuitThread()).start();
            return false;
        }
        int checkStatus = state.contentInfo.preferences.checkStatus();
        boolean isStartup = state.hasError;
        // A set hasError sends even checkStatus 1 down the slower paths.
        if (!isStartup && (checkStatus == 1))
        {
            return true;
        }
        boolean isStopped = state.stopped;
        if (isStopped)
        {
            (new ReceiptThread(state)).start();
            return true;
        }
        // checkAndActivate is called only when the status is 15.
        if ((checkStatus == 15) && LicenseStore.checkAndActivate())
        {
            return true;
        }
        (new StateCheckThread(licenseState)).start();
        return false;
    }

    public static Catalog getStore() {
        return licenseState.config.session;
    }

    public static String getProductId() {
        return productId;
    }

    public static String getPartnerId() {
        return partnerId;
    }

    public static String getAppName() {
        return appName;
    }

    public static Group getPolicy() {
        return licenseState.config.serviceInfo;
    }

    static LicenseManager getLicenseRecord() {
        return licenseState.contentInfo.preferences;
    }

    /**
     * Always leaves hasError false and errorCode -1.
     */
    static void resetState() {
        (licenseState.hasError) = false;
        if (!(licenseState.hasError))
        {
            licenseState.errorCode = -1;
        }
    }

    static void setPending(boolean pending)
    {
        (licenseState.pending) = pending;
    }

    static int getRetryLimit() {
        return maxRetries;
    }

    public final SyncRecord getConfig() {
        AppStateManager state = licenseState;
        LicenseManager preferences = (state.contentInfo.preferences);
        // Never returns null. Without an active record, or when a version 15 record finds no
        // stored licence, a UiFormat of 0 is returned.
        SyncRecord activeRecord = null;
        if (preferences != null)
        {
            activeRecord = (state.contentInfo.preferences.activeRecord);
        }
        if (activeRecord == null)
        {
            String cc = state.config.countryCode;
            activeRecord = new UiFormat((byte)0);
        }
        if (activeRecord.getVersion() == 15)
        {
            // A version 15 record is replaced by whatever LicenseStore holds, loaded on each call.
            activeRecord = LicenseStore.loadLicense();
            if (activeRecord == null)
            {
                String cc = state.config.countryCode;
                activeRecord = new UiFormat((byte)0);
            }
        }
        return activeRecord;
    }

    static void clearPendingFlag() {
        licenseState.stopped = false;
    }

    /**
     * Reports stopped, the flag that clearPendingFlag resets and isReady acts on.
     */
    static boolean isPending() {
        return (licenseState.stopped);
    }

    static boolean isStarted() {
        return (licenseState.hasError);
    }

    public static String getGeneratedDeviceId() {
        return licenseState.config.generatedDeviceId;
    }

    public static String getImei() {
        return licenseState.config.imei;
    }

    public static String getMsisdn() {
        return licenseState.config.msisdn;
    }

    public static Section getItem(int index) {
        return licenseState.config.serviceInfo.findGroup(index);
    }

    public static Registry getRegistry()
    {
        if (registry == null)
        {
            registry = new Registry();
        }
        return registry;
    }

    static String getToken() {
        return licenseState.statusText;
    }
}
