/*
 * Display helpers: localized yes/no text and item names through Labels, and day/month/year dates
 * with an optional 24-hour time. Also a SyncRecord whose getters return fixed values.
 */
package app.crm;

import java.util.Calendar;
import java.util.Date;

public final class UiFormat implements SyncRecord {

    private String serial;
    private int maxLength;

    /**
     * The byte argument has no effect on state: getName always returns twelve zeros and getVersion
     * returns 15.
     */
    public UiFormat(byte b) {
        serial = "000000000000";
        maxLength = 15;
        LicenseLibrary.getRegistry();
        LicenseLibrary.getProductId();
        LicenseLibrary.getPartnerId();
    }

    public final long getCreated() {
        return 0;
    }

    public final long getModified() {
        return 0;
    }

    public final String getName() {
        return serial;
    }

    public final int getVersion() {
        return maxLength;
    }

    public final boolean isDeleted() {
        return false;
    }

    public static String yesNo(boolean bit) {
        Labels labels = Labels.getInstance();
        if (bit) {
            return labels.get("YES");
        } else {
            return labels.get("NO");
        }
    }

    public static String formatDate(Date date) {
        return formatDateTime(date, 0);
    }

    /**
     * Calendar.MONTH counts from zero, hence the +1. Day and month are not padded, but hours and
     * minutes are. Day 5, month index 2, hour 9 and minute 7 give "5/3/<year> 09:07". A mode of 0
     * gives the date only, and a null date gives null.
     */
    public static String formatDateTime(Date date, int mode) {
        if (date != null) {
            Calendar ct = Calendar.getInstance();
            ct.setTime(date);
            StringBuffer sb = new StringBuffer();
            sb.append(ct.get(Calendar.DAY_OF_MONTH));
            sb.append('/');
            sb.append(ct.get(Calendar.MONTH) + 1);
            sb.append('/');
            sb.append(ct.get(Calendar.YEAR));
            if (mode != 0) {

                sb.append(' ');
                if (ct.get(Calendar.HOUR_OF_DAY) < 10) {
                    sb.append('0');
                }
                sb.append(ct.get(Calendar.HOUR_OF_DAY));
                sb.append(':');
                if (ct.get(Calendar.MINUTE) < 10) {
                    sb.append('0');
                }
                sb.append(ct.get(Calendar.MINUTE));
            }
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * Looks up the label stored under the item's qualified key.
     */
    public static String localizedName(RegistryItem item) {
        Labels labels = Labels.getInstance();
        return labels.get(item.getQualifiedKey());
    }

    private UiFormat() {
    }
}
