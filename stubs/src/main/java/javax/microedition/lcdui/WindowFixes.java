/*
 * HOST FIX for MicroEmulator 2.0.4's window, not part of the MIDlets and not a stand-in: what
 * standin.Emulator has the emulator's own lcdui classes call instead of their faulty code (it sits
 * in their package to reach their package-private state). Loaded only by that launcher.
 */
package javax.microedition.lcdui;

import java.util.Calendar;
import java.util.Date;

final class WindowFixes {

    private WindowFixes() {
    }

    /** StringItem and ImageItem: an item with a command takes the focus, so its command can be fired. */
    static boolean hasCommand(Item item) {
        return item.defaultCommand != null || !item.commands.isEmpty();
    }

    /** StringItem and ImageItem: the focused item with a command is framed, as paint returns its height. */
    static int framed(int height, Item item, Graphics g) {
        if (item.hasFocus() && hasCommand(item)) {
            int color = g.getColor();
            g.setColor(0x000000);
            g.drawRect(0, 0, item.owner.getWidth() - 1, height - 1);
            g.setColor(color);
        }
        return height;
    }

    /** DateField.getDate: what the field shows for its mode; DATE_TIME is the date at the time's hour and minute. */
    static Date getDate(DateField field) {
        // After setDate, TIME mode gives back the whole date that was set, whereas MIDP's
        // DateField gives the time on 1 January 1970.
        if (field.mode == DateField.TIME) {
            return field.time;
        }
        if (field.mode == DateField.DATE || field.date == null || field.time == null) {
            return field.date;
        }
        Calendar day = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        day.setTime(field.date);
        time.setTime(field.time);
        day.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        day.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        return day.getTime();
    }

    /** DateField.setDate: the value is shown whatever the mode (the field keeps the date and the time apart). */
    static void setDate(DateField field, Date date) {
        field.date = date;
        field.time = date;
        field.updateDateTimeString();
    }

    /** Save in the date or time editor: after showing the new value, the form's listener is told of the change. */
    static void saved(DateField field) {
        field.updateDateTimeString();
        if (field.owner instanceof Form) {
            ((Form) field.owner).fireItemStateListener(field);
        }
    }
}
