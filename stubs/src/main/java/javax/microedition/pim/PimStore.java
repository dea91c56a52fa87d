/*
 * Stand-in for the phone's PIM store behind the JSR-75 API (see PIM.java): not part of the
 * MIDlet, only for MicroEmulator and the tests. It keeps contacts and calendar events and does
 * the work the CRM relies on: items() gives copies, commit() stores an item and gives a new one
 * its UID ("C1".. for contacts, "E1".. for events), removeEvent() deletes one.
 *
 * System properties:
 *   pim.store=<file>   the store's file, re-read when it changes on disk, rewritten after every
 *                      commit() and removeEvent(); a missing file is an empty store. When the
 *                      property is not set the store is in memory and starts empty.
 *   pim.denied=true    openPIMList refuses access with a SecurityException, as a phone does
 *                      when the user says no.
 *
 * File format (UTF-8), one section per item, one "FIELD[;ATTR...] = value" line per value,
 * '#' starts a comment line:
 *   [contact]
 *   FORMATTED_NAME = John Smith
 *   NAME = Smith;John;;Mr;                 (FAMILY;GIVEN;OTHER;PREFIX;SUFFIX)
 *   TEL;WORK = +44 20 7946 0000            (attributes: FAX HOME MOBILE OTHER SMS WORK)
 *   ADDR;WORK = ;;1 High St;London;;SW1A 1AA;UK   (POBOX;EXTRA;STREET;LOCALITY;REGION;POSTALCODE;COUNTRY)
 *   BIRTHDAY = 1970-01-31                  (yyyy-MM-dd, yyyy-MM-ddTHH:mm[:ss[.SSS]]Z in UTC, or epoch ms)
 *   NOTE = first line\nsecond line         (escapes: \n \\ \;)
 *   [event]
 *   SUMMARY = Call John
 *   START = 2024-05-01T09:00Z
 *   ALARM = 900
 * Contact fields: ADDR BIRTHDAY EMAIL FORMATTED_ADDR FORMATTED_NAME NAME NICKNAME NOTE ORG
 * PHOTO_URL PUBLIC_KEY_STRING TEL TITLE UID URL. Event fields: ALARM END NOTE REVISION START
 * SUMMARY UID.
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

final class PimStore extends PIM {

    private static final int DATE = 2;
    private static final int INT = 3;
    private static final int STRING = 4;
    private static final int STRING_ARRAY = 5;

    /** Per list type: field names, ids, data types and array sizes. */
    private static final String[][] NAMES = {
        {"ADDR", "BIRTHDAY", "EMAIL", "FORMATTED_ADDR", "FORMATTED_NAME", "NAME", "NICKNAME",
         "NOTE", "ORG", "PHOTO_URL", "PUBLIC_KEY_STRING", "TEL", "TITLE", "UID", "URL"},
        {"ALARM", "END", "NOTE", "REVISION", "START", "SUMMARY", "UID"}};
    private static final int[][] IDS = {
        {Contact.ADDR, Contact.BIRTHDAY, Contact.EMAIL, Contact.FORMATTED_ADDR, Contact.FORMATTED_NAME,
         Contact.NAME, Contact.NICKNAME, Contact.NOTE, Contact.ORG, Contact.PHOTO_URL,
         Contact.PUBLIC_KEY_STRING, Contact.TEL, Contact.TITLE, Contact.UID, Contact.URL},
        {Event.ALARM, Event.END, Event.NOTE, Event.REVISION, Event.START, Event.SUMMARY, Event.UID}};
    private static final int[][] TYPES = {
        {STRING_ARRAY, DATE, STRING, STRING, STRING, STRING_ARRAY, STRING, STRING, STRING, STRING,
         STRING, STRING, STRING, STRING, STRING},
        {INT, DATE, STRING, DATE, DATE, STRING, STRING}};
    private static final int[][] SIZES = {
        {7, 0, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 0, 0}};
    private static final String[] SECTIONS = {"[contact]", "[event]"};
    private static final String[] UID_PREFIX = {"C", "E"};
    private static final int[] UID_FIELD = {Contact.UID, Event.UID};

    private static final String[] ATTR_NAMES = {"FAX", "HOME", "MOBILE", "OTHER", "SMS", "WORK"};
    private static final int[] ATTR_BITS = {Contact.ATTR_FAX, Contact.ATTR_HOME, Contact.ATTR_MOBILE,
        Contact.ATTR_OTHER, Contact.ATTR_SMS, Contact.ATTR_WORK};

    private static final String[] DATE_FORMATS = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
        "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm'Z'", "yyyy-MM-dd"};

    private static PimStore store = null;

    /** Committed items per list type (0 contacts, 1 events), each with a UID. */
    private final List[] items = {new ArrayList(), new ArrayList()};
    private String loadedPath = null;
    private long loadedStamp = 0;
    private long loadedLength = 0;
    private int nextUid = 1;

    static synchronized PimStore getStore() {
        if (store == null) {
            store = new PimStore();
        }
        return store;
    }

    public PIMList openPIMList(int pimListType, int mode) throws PIMException {
        if (pimListType != CONTACT_LIST && pimListType != EVENT_LIST) {
            throw new IllegalArgumentException("list type " + pimListType);
        }
        // WRITE_ONLY (2) counts as an illegal mode here, unlike JSR-75, where it is a valid mode.
        if (mode != READ_ONLY && mode != READ_WRITE) {
            throw new IllegalArgumentException("mode " + mode);
        }
        if ("true".equals(System.getProperty("pim.denied"))) {
            throw new SecurityException("Access to the PIM was refused");
        }
        synchronized (this) {
            refresh();
        }
        return pimListType == CONTACT_LIST ? new ContactListImpl(this, mode)
                                           : new EventListImpl(this, mode);
    }

    private static int fieldIndex(int kind, int field) {
        for (int i = 0; i < IDS[kind].length; i++) {
            if (IDS[kind][i] == field) {
                return i;
            }
        }
        return -1;
    }

    synchronized Enumeration snapshot(ListImpl list) throws PIMException {
        refresh();
        List copies = new ArrayList();
        for (Iterator it = items[list.kind].iterator(); it.hasNext();) {
            ItemImpl stored = (ItemImpl) it.next();
            ItemImpl copy = list.newItem();
            copy.copyFrom(stored);
            copy.key = stored.key;
            copies.add(copy);
        }
        return Collections.enumeration(copies);
    }

    synchronized void commit(ItemImpl item) throws PIMException {
        item.list.checkOpen();
        if (item.list.mode == READ_ONLY) {
            throw new SecurityException("The list is read-only");
        }
        refresh();
        int kind = item.list.kind;
        if (item.key == null) {
            if (item.countValues(UID_FIELD[kind]) == 0) {
                item.addString(UID_FIELD[kind], PIMItem.ATTR_NONE, UID_PREFIX[kind] + nextUid++);
            }
            item.key = item.getString(UID_FIELD[kind], 0);
        }
        ItemImpl stored = find(kind, item.key);
        if (stored == null) {
            stored = new ItemImpl(null, kind);
            stored.key = item.key;
            items[kind].add(stored);
        }
        stored.copyFrom(item);
        save();
    }

    synchronized void remove(ListImpl list, Event event) throws PIMException {
        list.checkOpen();
        if (list.mode == READ_ONLY) {
            throw new SecurityException("The list is read-only");
        }
        refresh();
        ItemImpl stored = event instanceof ItemImpl ? find(list.kind, ((ItemImpl) event).key) : null;
        if (stored == null) {
            throw new PIMException("The event is not in the list");
        }
        items[list.kind].remove(stored);
        save();
    }

    private ItemImpl find(int kind, String key) {
        for (Iterator it = items[kind].iterator(); it.hasNext();) {
            ItemImpl stored = (ItemImpl) it.next();
            if (stored.key != null && stored.key.equals(key)) {
                return stored;
            }
        }
        return null;
    }

    /** Re-reads the file when the property names another file or the file changed on disk. */
    private void refresh() throws PIMException {
        String path = System.getProperty("pim.store");
        if (path == null) {
            if (loadedPath != null) {
                clear();
                loadedPath = null;
            }
            return;
        }
        File file = new File(path);
        if (path.equals(loadedPath) && file.lastModified() == loadedStamp
            && file.length() == loadedLength) {
            return;
        }
        clear();
        loadedPath = path;
        if (file.exists()) {
            try {
                load(file);
            } catch (IOException e) {
                clear();
                throw new PIMException("Cannot read " + path + ": " + e.getMessage());
            }
        }
        loadedStamp = file.lastModified();
        loadedLength = file.length();
    }

    private void clear() {
        items[0].clear();
        items[1].clear();
        nextUid = 1;
    }

    private void load(File file) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            ItemImpl item = null;
            String line;
            int lineNo = 0;
            while ((line = in.readLine()) != null) {
                lineNo++;
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                int kind = SECTIONS[0].equalsIgnoreCase(line) ? 0 : SECTIONS[1].equalsIgnoreCase(line) ? 1 : -1;
                if (kind >= 0) {
                    item = new ItemImpl(null, kind);
                    items[kind].add(item);
                    continue;
                }
                int eq = line.indexOf('=');
                if (item == null || eq < 0) {
                    throw new IOException("line " + lineNo + ": expected [contact], [event] or FIELD = value");
                }
                try {
                    parseValue(item, line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                } catch (RuntimeException e) {
                    throw new IOException("line " + lineNo + ": " + e.getMessage());
                }
            }
        } finally {
            in.close();
        }
        boolean assigned = false;
        for (int kind = 0; kind < 2; kind++) {
            for (Iterator it = items[kind].iterator(); it.hasNext();) {
                ItemImpl item = (ItemImpl) it.next();
                if (item.countValues(UID_FIELD[kind]) > 0) {
                    item.key = item.getString(UID_FIELD[kind], 0);
                    String number = item.key.substring(1);
                    if (item.key.startsWith(UID_PREFIX[kind]) && number.matches("[0-9]{1,9}")) {
                        nextUid = Math.max(nextUid, Integer.parseInt(number) + 1);
                    }
                }
            }
        }
        for (int kind = 0; kind < 2; kind++) {
            for (Iterator it = items[kind].iterator(); it.hasNext();) {
                ItemImpl item = (ItemImpl) it.next();
                if (item.key == null) {
                    item.key = UID_PREFIX[kind] + nextUid++;
                    item.addString(UID_FIELD[kind], PIMItem.ATTR_NONE, item.key);
                    assigned = true;
                }
            }
        }
        if (assigned) {
            write(file);
        }
    }

    private static void parseValue(ItemImpl item, String key, String text) {
        String[] parts = key.split(";");
        int f = -1;
        for (int i = 0; i < NAMES[item.kind].length; i++) {
            if (NAMES[item.kind][i].equalsIgnoreCase(parts[0].trim())) {
                f = i;
            }
        }
        if (f < 0) {
            throw new IllegalArgumentException("unknown field " + parts[0]);
        }
        int attrs = 0;
        for (int p = 1; p < parts.length; p++) {
            String name = parts[p].trim();
            int bit = -1;
            for (int a = 0; a < ATTR_NAMES.length; a++) {
                if (ATTR_NAMES[a].equalsIgnoreCase(name)) {
                    bit = ATTR_BITS[a];
                }
            }
            attrs |= bit >= 0 ? bit : Integer.parseInt(name);
        }
        int field = IDS[item.kind][f];
        switch (TYPES[item.kind][f]) {
            case DATE:
                item.add(field, attrs, Long.valueOf(parseDate(text)));
                break;
            case INT:
                item.add(field, attrs, Integer.valueOf(text));
                break;
            case STRING_ARRAY:
                String[] array = new String[SIZES[item.kind][f]];
                List elements = split(text);
                for (int i = 0; i < array.length && i < elements.size(); i++) {
                    String element = (String) elements.get(i);
                    array[i] = element.length() == 0 ? null : element;
                }
                item.add(field, attrs, array);
                break;
            default:
                item.add(field, attrs, unescape(text));
        }
    }

    private static long parseDate(String text) {
        if (text.matches("-?[0-9]+")) {
            return Long.parseLong(text);
        }
        for (int i = 0; i < DATE_FORMATS.length; i++) {
            SimpleDateFormat format = utc(DATE_FORMATS[i]);
            ParsePosition pos = new ParsePosition(0);
            Date date = format.parse(text, pos);
            if (date != null && pos.getIndex() == text.length()) {
                return date.getTime();
            }
        }
        throw new IllegalArgumentException("bad date " + text);
    }

    private static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** Splits on ';' not escaped, undoing the escapes in each element. */
    private static List split(String text) {
        List out = new ArrayList();
        StringBuffer element = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                element.append(text.charAt(i + 1) == 'n' ? '\n' : text.charAt(i + 1));
                i++;
            } else if (c == ';') {
                out.add(element.toString().trim());
                element.setLength(0);
            } else {
                element.append(c);
            }
        }
        out.add(element.toString().trim());
        return out;
    }

    private static String unescape(String text) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                out.append(text.charAt(i + 1) == 'n' ? '\n' : text.charAt(i + 1));
                i++;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static String escape(String text, boolean inArray) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || (inArray && c == ';')) {
                out.append('\\').append(c);
            } else if (c == '\n') {
                out.append("\\n");
            } else if (c != '\r') {
                out.append(c);
            }
        }
        return out.toString();
    }

    private void save() throws PIMException {
        if (loadedPath == null) {
            return;
        }
        File file = new File(loadedPath);
        try {
            write(file);
        } catch (IOException e) {
            throw new PIMException("Cannot write " + loadedPath + ": " + e.getMessage());
        }
        loadedStamp = file.lastModified();
        loadedLength = file.length();
    }

    /** Writes a temporary file beside the store, then renames it over the store. */
    private void write(File file) throws IOException {
        File tmp = new File(file.getAbsoluteFile().getParentFile(), file.getName() + ".tmp");
        Writer out = new OutputStreamWriter(new FileOutputStream(tmp), "UTF-8");
        try {
            for (int kind = 0; kind < 2; kind++) {
                for (Iterator it = items[kind].iterator(); it.hasNext();) {
                    out.write(SECTIONS[kind] + "\n");
                    ((ItemImpl) it.next()).write(out);
                }
            }
        } finally {
            out.close();
        }
        if (!tmp.renameTo(file)) {
            throw new IOException("cannot rename " + tmp);
        }
    }

    /** An opened list; lists share the store and may be open several at once. */
    abstract static class ListImpl implements PIMList {
        final PimStore store;
        final int kind;
        final int mode;
        private boolean closed = false;

        ListImpl(PimStore store, int kind, int mode) {
            this.store = store;
            this.kind = kind;
            this.mode = mode;
        }

        abstract ItemImpl newItem();

        void checkOpen() throws PIMException {
            if (closed) {
                throw new PIMException("The list is closed");
            }
        }

        public Enumeration items() throws PIMException {
            checkOpen();
            return store.snapshot(this);
        }

        public boolean isSupportedField(int field) {
            return fieldIndex(kind, field) >= 0;
        }

        public void close() throws PIMException {
            checkOpen();
            closed = true;
        }
    }

    static final class ContactListImpl extends ListImpl implements ContactList {
        ContactListImpl(PimStore store, int mode) {
            super(store, 0, mode);
        }

        ItemImpl newItem() {
            return new ContactImpl(this);
        }
    }

    static final class EventListImpl extends ListImpl implements EventList {
        EventListImpl(PimStore store, int mode) {
            super(store, 1, mode);
        }

        ItemImpl newItem() {
            return new EventImpl(this);
        }

        public Event createEvent() {
            return new EventImpl(this);
        }

        public void removeEvent(Event item) throws PIMException {
            store.remove(this, item);
        }
    }

    /** An item: per field, its values in order, each as {value, attributes}. */
    static class ItemImpl implements PIMItem {
        final ListImpl list;
        final int kind;
        /** The UID the item is stored under; null until its first commit. */
        String key = null;
        private final Map fields = new LinkedHashMap();

        ItemImpl(ListImpl list, int kind) {
            this.list = list;
            this.kind = kind;
        }

        void copyFrom(ItemImpl other) {
            fields.clear();
            for (Iterator it = other.fields.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                List values = new ArrayList();
                for (Iterator v = ((List) entry.getValue()).iterator(); v.hasNext();) {
                    Object[] value = (Object[]) v.next();
                    Object data = value[0] instanceof String[] ? ((String[]) value[0]).clone() : value[0];
                    values.add(new Object[] {data, value[1]});
                }
                fields.put(entry.getKey(), values);
            }
        }

        void write(Writer out) throws IOException {
            for (Iterator it = fields.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                int f = fieldIndex(kind, ((Integer) entry.getKey()).intValue());
                for (Iterator v = ((List) entry.getValue()).iterator(); v.hasNext();) {
                    Object[] value = (Object[]) v.next();
                    StringBuffer line = new StringBuffer(NAMES[kind][f]);
                    int attrs = ((Integer) value[1]).intValue();
                    for (int a = 0; a < ATTR_NAMES.length; a++) {
                        if ((attrs & ATTR_BITS[a]) != 0) {
                            line.append(';').append(ATTR_NAMES[a]);
                            attrs &= ~ATTR_BITS[a];
                        }
                    }
                    if (attrs != 0) {
                        line.append(';').append(attrs);
                    }
                    line.append(" = ");
                    if (value[0] instanceof String[]) {
                        String[] array = (String[]) value[0];
                        for (int i = 0; i < array.length; i++) {
                            line.append(i > 0 ? ";" : "").append(array[i] == null ? "" : escape(array[i], true));
                        }
                    } else if (value[0] instanceof Long) {
                        line.append(utc(DATE_FORMATS[0]).format(new Date(((Long) value[0]).longValue())));
                    } else {
                        line.append(escape(value[0].toString(), false));
                    }
                    out.write(line.append('\n').toString());
                }
            }
        }

        private List values(int field, int type) {
            int f = fieldIndex(kind, field);
            // A field this list lacks gives IllegalArgumentException here, where JSR-75 throws
            // UnsupportedFieldException. A wrong data type gives IllegalArgumentException in both.
            if (f < 0 || TYPES[kind][f] != type) {
                throw new IllegalArgumentException("field " + field + " is not supported with this type");
            }
            List values = (List) fields.get(Integer.valueOf(field));
            if (values == null) {
                values = new ArrayList();
                fields.put(Integer.valueOf(field), values);
            }
            return values;
        }

        private Object[] at(int field, int index) {
            int f = fieldIndex(kind, field);
            if (f < 0) {
                throw new IllegalArgumentException("field " + field + " is not supported");
            }
            List values = values(field, TYPES[kind][f]);
            if (index < 0 || index >= values.size()) {
                throw new IndexOutOfBoundsException("field " + field + " has no value " + index);
            }
            return (Object[]) values.get(index);
        }

        private Object get(int field, int index, int type) {
            values(field, type);
            return at(field, index)[0];
        }

        void add(int field, int attributes, Object value) {
            values(field, TYPES[kind][fieldIndex(kind, field)]).add(new Object[] {value, Integer.valueOf(attributes)});
        }

        private void set(int field, int index, int attributes, Object value, int type) {
            values(field, type);
            Object[] entry = at(field, index);
            entry[0] = value;
            entry[1] = Integer.valueOf(attributes);
        }

        public PIMList getPIMList() {
            return list;
        }

        public void commit() throws PIMException {
            list.store.commit(this);
        }

        public int[] getFields() {
            List ids = new ArrayList();
            for (Iterator it = fields.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                if (!((List) entry.getValue()).isEmpty()) {
                    ids.add(entry.getKey());
                }
            }
            int[] out = new int[ids.size()];
            for (int i = 0; i < out.length; i++) {
                out[i] = ((Integer) ids.get(i)).intValue();
            }
            return out;
        }

        public int countValues(int field) {
            return fieldIndex(kind, field) < 0 ? 0 : values(field, TYPES[kind][fieldIndex(kind, field)]).size();
        }

        public int getAttributes(int field, int index) {
            return ((Integer) at(field, index)[1]).intValue();
        }

        public String getString(int field, int index) {
            return (String) get(field, index, STRING);
        }

        public String[] getStringArray(int field, int index) {
            return ((String[]) get(field, index, STRING_ARRAY)).clone();
        }

        public long getDate(int field, int index) {
            return ((Long) get(field, index, DATE)).longValue();
        }

        public void addDate(int field, int attributes, long value) {
            values(field, DATE).add(new Object[] {Long.valueOf(value), Integer.valueOf(attributes)});
        }

        public void addString(int field, int attributes, String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Values are never limited here, so no field ever becomes full. JSR-75 throws
            // FieldFullException once a field holds the list's maximum.
            values(field, STRING).add(new Object[] {value, Integer.valueOf(attributes)});
        }

        public void addInt(int field, int attributes, int value) {
            values(field, INT).add(new Object[] {Integer.valueOf(value), Integer.valueOf(attributes)});
        }

        public void setDate(int field, int index, int attributes, long value) {
            set(field, index, attributes, Long.valueOf(value), DATE);
        }

        public void setString(int field, int index, int attributes, String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            set(field, index, attributes, value, STRING);
        }

        public void setInt(int field, int index, int attributes, int value) {
            set(field, index, attributes, Integer.valueOf(value), INT);
        }
    }

    static final class ContactImpl extends ItemImpl implements Contact {
        ContactImpl(ListImpl list) {
            super(list, 0);
        }
    }

    static final class EventImpl extends ItemImpl implements Event {
        EventImpl(ListImpl list) {
            super(list, 1);
        }
    }
}
