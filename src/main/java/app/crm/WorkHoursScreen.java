package app.crm;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;

import alravex.sql.SQLException;

/**
 * The start and end of the working day, kept through Settings as milliseconds in text.
 */
public final class WorkHoursScreen extends Screen implements CommandListener {

    private TextForm form = null;
    private LocalizedDateField start = null;
    private LocalizedDateField end = null;

    public WorkHoursScreen() {
        super(AppConfig.getMasterController());
    }

    protected final Displayable createDisplayable() {
        // Built once; later shows reuse it, so the fields are read from Settings only the first
        // time and keep any edits made before a cancel.
        if (form == null) {
            form = new TextForm("WORK_HOURS");
            start = new LocalizedDateField("WORK_HOURS$START", DateField.TIME);
            start.setDate(load("WORK_HOURS$START"));
            form.append(start);
            end = new LocalizedDateField("WORK_HOURS$END", DateField.TIME);
            end.setDate(load("WORK_HOURS$END"));
            form.append(end);
            form.addCommand(Commands.getInstance().getCancel());
            form.addCommand(Commands.getInstance().getSave());
            form.setCommandListener(this);
        }
        return form;
    }

    public final void show() {
        controller.show(createDisplayable());
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == Commands.getInstance().getSave()) {
            try {
                // If the end fails to save, the start is already stored and the screen stays open.
                save("WORK_HOURS$START", start.getDate());
                save("WORK_HOURS$END", end.getDate());
            } catch (Throwable e) {
                controller.handleError(e);
                return;
            }
        }
        back();
    }

    private static Date load(String key) {
        String value = Settings.getInstance().get(key);
        // A stored "3600000" gives a Date one hour after the epoch; non-numeric text throws
        // NumberFormatException.
        return value == null ? null : new Date(Long.parseLong(value));
    }

    // an empty field keeps the stored time
    private static void save(String key, Date time) throws SQLException {
        if (time != null) {
            Settings.getInstance().set(key, Long.toString(time.getTime()));
        }
    }
}
