package app.crm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

public final class LicenseStore {
    static LicenseData cachedLicense;
    public static String recordStoreName = new StringBuffer().append("LMTL").append(LicenseLibrary.getProductId()).append(LicenseLibrary.getPartnerId()).toString();
    
    private static boolean saveLicense(int days, int maxUses, int seconds) {
        ByteArrayOutputStream bos = null;
        DataOutputStream dos = null;
        boolean success = false;
        try
        {
            bos = new ByteArrayOutputStream();
            dos = new DataOutputStream(bos);
            
            cachedLicense = new LicenseData();
            
            long currentTime = System.currentTimeMillis();
            cachedLicense.issued = Long.toString(currentTime);
            
            long duration = seconds * 1000L;
            if (seconds == 0)
            {
                duration = (days * 24L * 60L * 60L * 1000L);
            }
            cachedLicense.expires = Long.toString(currentTime + duration);
            cachedLicense.lastChecked = Long.toString(currentTime);
            cachedLicense.maxUses = maxUses;
            cachedLicense.useCount = 0;
            
            cachedLicense.write(dos);
            
            byte[] plainBytes = bos.toByteArray();
            
            CryptoChannel transformer = new CryptoChannel();
            byte[] encryptedBytes = transformer.transform(plainBytes, false);
            
            RecordStoreWrapper rs = new RecordStoreWrapper(recordStoreName);
            if (rs.exists())
            {
                rs.setRecord(1, RecordStoreWrapper.toText(encryptedBytes));
            }
            else
            {
                String[] data = {RecordStoreWrapper.toText(encryptedBytes)};
                rs.saveRecords(data);
            }
            success = true;
        }
        catch (IOException e)
        {
        }
        finally
        {
            Streams s = new Streams();
            Streams.closeQuietly(bos);
            Streams.closeQuietly(dos);
        }
        return success;
    }

    public static LicenseData loadLicense() {
        String[] records = null;
        LicenseData result = null;
        RecordStoreWrapper rs = new RecordStoreWrapper(recordStoreName);
        records = rs.loadRecords();
        if (records != null && records.length > 0)
        {
            byte[] buffer = RecordStoreWrapper.toBytes(records[0]);
            CryptoChannel transformer = new CryptoChannel();
            byte[] data = transformer.decrypt(buffer);
            
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            DataInputStream din = new DataInputStream(bis);
            result = LicenseData.read(din);
        }
        return result;
    }

    static int getLicenseStatus() {
        int success = 0;
        int status = 15;
        if (cachedLicense == null)
        {
            cachedLicense = loadLicense();
        }
        if (cachedLicense != null)
        {
            long lastChecked = Long.parseLong(cachedLicense.lastChecked);
            
            long currentTime = new Date().getTime();
            if (lastChecked < currentTime)
            {
                cachedLicense.lastChecked = String.valueOf(currentTime);
            }
            
            if (cachedLicense.maxUses > 0)
            {
                cachedLicense.useCount = (cachedLicense.useCount + 1);
            }
            success = 1;
            
            (new BackgroundCheckThread()).start();
        }
        
        if (success != 0)
        {
            status = 15;
            if (cachedLicense != null)
            {
                long expires = Long.parseLong(cachedLicense.expires);
                long lastChecked = Long.parseLong(cachedLicense.lastChecked);
                
                int maxUses = cachedLicense.maxUses;
                int useCount = cachedLicense.useCount;
                
                long currentTime = new Date().getTime();
                if (lastChecked <= currentTime)
                {
                    if (currentTime < expires)
                    {
                        if (maxUses != 0)
                        {
                            if (useCount < maxUses)
                            {
                                status = 1;
                            }
                            else
                            {
                                status = -10;
                            }
                        }
                        else
                        {
                            status = 1;
                        }
                    }
                    else
                    {
                        status = -10;
                    }
                }
                else
                {
                    status = -10;
                }
            }
        }
        return status;
    }

    static void activateItem(int index) {
        TimeSlot slotInfo = (LicenseLibrary.getStore().getInfo());
        Schedule schedule = LicenseLibrary.getStore().getSchedule(index);
        int seconds = 0;
        int days = 1;
        if (schedule.unit == 1)
        {
            seconds = schedule.count * 60 * 60;
        }
        else if (schedule.unit == 2)
        {
            seconds = schedule.count * 60;
        }
        else if (schedule.unit == 3)
        {
            days = schedule.count;
        }
        saveLicense(days, slotInfo.end, seconds);
        
        (((ActionHandler)(Ui.midlet))).handle(4);
    }

    static boolean checkAndActivate() {
        boolean needsUpdate = false;
        int status = getLicenseStatus();
        if (status == 15)
        {
            Schedule[] schedules = LicenseLibrary.getStore().getSchedules();
            for (int i = 0; i < schedules.length; i++)
            {
                Schedule schedule = schedules[i];
                if ((schedule.type == 4) && !schedule.isFlagged && schedule.isHidden)
                {
                    activateItem(i);
                    needsUpdate = true;
                    break;
                }
            }
        }
        else if (status == 1)
        {
            (((ActionHandler)(Ui.midlet))).handle(4);
            needsUpdate = true;
        }
        else
        {
            needsUpdate = false;
        }
        return needsUpdate;
    }
}
