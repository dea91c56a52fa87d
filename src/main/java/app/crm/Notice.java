package app.crm;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A file from the licence server: a whole response, which DataFileParser splits, or the offer
 * catalogue one of its parts carries, which load makes the catalogue in use.
 */
final class Notice implements Catalog {
    DataFileParser parser;
    byte[] data;
    /** the response changed the licence */
    boolean changed;

    /**
     * A catalogue with no data, or one whose read failed, keeps these defaults.
     */
    private StoredItem record = new StoredItem(0, "", "", "", "", "00");
    private Account primary = new Account("", "1", 1, "");
    private Account secondary = new Account("", "1", 1, "");
    private String region = "null";
    private String code = "";
    private String summary = "";
    private String time = "";
    private String detail = "";
    private String name = "";
    private boolean active;
    private boolean enabled;
    private TimeSlot info = new TimeSlot();
    private Schedule[] schedules = new Schedule[0];
    private Group policy;

    Notice(byte[] data) {
        this.data = data;
    }

    /**
     * Makes a catalogue the one in use: the given one (kept for later runs when store is true), or
     * with none the kept one, or with none kept an empty one whose server address is the
     * "licence.server" system property.
     */
    static void load(byte[] data, boolean store) {
        RecordStoreWrapper rs = new RecordStoreWrapper(getStoreName());
        if (data == null) {
            String[] records = rs.loadRecords();
            // Only the first stored record is used as the catalogue.
            if (records != null && records.length > 0) {
                data = RecordStoreWrapper.toBytes(records[0]);
            }
        } else if (store) {
            // The bytes are kept as a single text record, replacing the earlier ones.
            rs.saveRecords(new String[] { RecordStoreWrapper.toText(data) });
        }
        Notice catalog = new Notice(data);
        if (data == null) {
            // no catalogue yet: its server is the one the setting names
            String server = System.getProperty("licence.server");
            catalog.detail = server != null ? server : "";
        } else {
            try {
                catalog.read(new DataInputStream(new ByteArrayInputStream(data)));
            } catch (IOException e) {
                // A failed read falls back to all defaults, with null data and an empty detail
                // rather than the system property.
                catalog = new Notice(null);
            }
        }
        ConfigStore config = LicenseLibrary.getConfigStore();
        config.session = catalog;
        // Null when the catalogue carries no price policy.
        config.serviceInfo = catalog.policy;
    }

    static String getStoreName() {
        // One store per product and partner: product 12 and partner 3 give "LMCT123".
        return "LMCT" + LicenseLibrary.getProductId() + LicenseLibrary.getPartnerId();
    }

    /**
     * Layout: the record, both accounts, region, code, summary, time, detail (the server address),
     * name, active, enabled, the trial limits, the schedules, then whether a price policy follows and
     * the policy as Group.toBytes writes it.
     */
    private void read(DataInputStream in) throws IOException {
        // The read order must match the writer field for field; any change breaks catalogues
        // already stored.
        record = StoredItem.read(in);
        primary = Account.read(in);
        secondary = Account.read(in);
        region = in.readUTF();
        code = in.readUTF();
        summary = in.readUTF();
        time = in.readUTF();
        detail = in.readUTF();
        name = in.readUTF();
        active = in.readBoolean();
        enabled = in.readBoolean();
        info.start = in.readInt();
        info.end = in.readInt();
        info.label = in.readUTF();
        // Count-prefixed: an int, then that many schedules.
        schedules = new Schedule[in.readInt()];
        for (int i = 0; i < schedules.length; i++) {
            schedules[i] = Schedule.read(in);
        }
        // Without this flag no policy is read and policy stays null.
        if (in.readBoolean()) {
            int id = in.readInt();
            String title = in.readUTF();
            int version = in.readInt();
            Section[] sections = new Section[in.readInt()];
            for (int i = 0; i < sections.length; i++) {
                int groupId = in.readInt();
                Row[] rows = new Row[in.readInt()];
                for (int j = 0; j < rows.length; j++) {
                    rows[j] = new Row();
                    rows[j].name = in.readUTF();
                    rows[j].quantity = in.readUTF();
                    rows[j].price = in.readUTF();
                    rows[j].currency = in.readUTF();
                }
                sections[i] = new Section(groupId, rows);
            }
            // The last three Group arguments are read after the sections, in constructor order.
            policy = new Group(id, title, version, sections, in.readBoolean(), in.readUTF(), in.readUTF());
        }
    }

    public Account getPrimary() {
        return primary;
    }

    public Account getSecondary() {
        return secondary;
    }

    public String getRegion() {
        return region;
    }

    public String getCode() {
        return code;
    }

    public String getSummary() {
        return summary;
    }

    public String getTime() {
        return time;
    }

    public String getDetail() {
        return detail;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public TimeSlot getInfo() {
        return info;
    }

    /**
     * An index outside the schedules throws ArrayIndexOutOfBoundsException.
     */
    public Schedule getSchedule(int i) {
        return schedules[i];
    }

    public Schedule[] getSchedules() {
        return schedules;
    }

    /** The offers the menu lists: the schedules not hidden. */
    public AccountEntry[] getEntries() {
        Vector entries = new Vector();
        for (int i = 0; i < schedules.length; i++) {
            // Hidden schedules stay in getSchedules but are left out of the menu.
            if (!schedules[i].isHidden) {
                entries.addElement(schedules[i]);
            }
        }
        AccountEntry[] result = new AccountEntry[entries.size()];
        entries.copyInto(result);
        return result;
    }

    /**
     * Null when no catalogue was given, kept or readable.
     */
    public byte[] getData() throws IOException {
        return data;
    }

    public StoredItem getRecord() {
        return record;
    }
}
