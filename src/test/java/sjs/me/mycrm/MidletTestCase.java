package sjs.me.mycrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.Injected;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.app.util.FileRecordStoreManager;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.app.util.MIDletThread;
import org.microemu.app.util.MIDletTimer;
import org.microemu.app.util.MIDletTimerTask;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.ui.CommandUI;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;
import org.microemu.util.JadProperties;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Runs MIDlets in-process in MicroEmulator, as its Headless launcher does: each start loads the
 * MIDlet's classes afresh through MicroEmulator's MIDlet class loader, so a start is a new launch of
 * the application (its statics included), and the test drives it through the lcdui screens and
 * commands as the soft keys do. Record stores are in memory and fresh for each test, unless a test
 * asks for file stores to survive a restart.
 */
public abstract class MidletTestCase {

    /** The CRM MIDlet. */
    protected static final String CRM = "sjs.me.mycrm.ui.lcd.MyCustomerRelationshipManager";

    /**
     * Static, so the emulator is booted by the first test only and shared by every later test in
     * the JVM.
     */
    private static Common common;

    private static File home;

    /**
     * Counts tests in this JVM so that each one gets its own folder: the first test uses fs1, the
     * second fs2.
     */
    private static int testNumber;

    private File fsRoot;

    private MIDlet midlet;

    private MIDletClassLoader loader;

    /** Boots the emulator once per JVM and gives each test new memory record stores. */
    @Before
    public void bootEmulator() throws Exception {
        if (common == null) {
            home = new File(System.getProperty("user.home"));
            EmulatorContext context = new EmulatorContext() {
                private final DisplayComponent displayComponent = new NoUiDisplayComponent();
                private final InputMethod inputMethod = new J2SEInputMethod();
                // The device display is given this context, so it must be built inside it.
                private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
                private final FontManager fontManager = new J2SEFontManager();

                public DisplayComponent getDisplayComponent() { return displayComponent; }
                public InputMethod getDeviceInputMethod() { return inputMethod; }
                public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
                public FontManager getDeviceFontManager() { return fontManager; }
                public InputStream getResourceAsStream(String name) {
                    // Resources are looked up through the current MIDlet's class, and so through
                    // its own loader; this needs a current MIDlet.
                    return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
                }
                // Returning false tells the MIDlet that it need not exit for the request.
                public boolean platformRequest(String url) { return false; }
            };
            common = new Common(context) {
                {
                    // The suite's descriptor, as the packaged JAD declares it (MIDlet-Version...).
                    jad = new JadProperties();
                    // This path is relative to the working directory, so tests must run from the
                    // project root; if the file is missing, the first boot fails.
                    File descriptor = new File("src/main/jad/MANIFEST.MF");
                    InputStream in = new FileInputStream(descriptor);
                    try {
                        jad.read(in);
                    } finally {
                        in.close();
                    }
                }
            };
            // The emulator's log (the MIDlet's System.out goes there too): errors only.
            Logger.removeAllAppenders();
            // Only ERROR events are printed, with their stack trace; all other levels are dropped.
            Logger.addAppender(new LoggerAppender() {
                public void append(LoggingEvent event) {
                    if (event.getLevel() == LoggingEvent.ERROR) {
                        System.out.println(event.getMessage());
                        if (event.getThrowable() != null) {
                            event.getThrowable().printStackTrace(System.out);
                        }
                    }
                }
            });
            // Memory record stores are the default; useFileRecordStores switches a test to files.
            List<String> params = new ArrayList<String>();
            params.add("--rms");
            params.add("memory");
            common.initParams(params, new DeviceEntry("Default device", null,
                DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
        }
        // Any folder left by an earlier run is deleted so that no files carry over. One root,
        // "root1", is then made.
        fsRoot = new File(home, "fs" + (++testNumber));
        delete(fsRoot);
        new File(fsRoot, "root1").mkdirs();
        Map<String, String> fileSystem = new HashMap<String, String>();
        fileSystem.put("fsRoot", fsRoot.getAbsolutePath());
        common.registerImplementation("org.microemu.cldc.file.FileSystem", fileSystem, true);
        // This runs for every test, so stores start empty and any file manager set by the previous
        // test is replaced.
        useRecordStores(new MemoryRecordStoreManager());
    }

    /**
     * Deletes recursively. listFiles gives null for a plain or missing file, so recursion stops
     * there; deleting a missing file just returns false.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Destroys the running MIDlet, as the phone does when the test ends. */
    @After
    public void destroyMidlet() throws Exception {
        // destroyApp(true) is only sent to a MIDlet that is still running. This lets a test that
        // already ended its MIDlet pass through.
        if (midlet != null && !isDestroyed()) {
            MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
        }
        // Cleared so that the next test's isDestroyed does not see this MIDlet as current.
        MIDletBridge.setCurrentMIDlet(null);
    }

    /**
     * Switches to record stores kept in files under the test's home, in the folder of the named
     * suite, so that data survives a restart of the MIDlet.
     */
    protected void useFileRecordStores(String suiteName) {
        // Starts that use the same suite name share the same files, which is what lets data
        // survive a restart.
        Launcher.setSuiteName(suiteName);
        useRecordStores(new FileRecordStoreManager());
    }

    private void useRecordStores(RecordStoreManager manager) {
        // The manager is initialised before it is installed.
        manager.init(common);
        common.setRecordStoreManager(manager);
    }

    /** The FileConnection root folder of this test; each subfolder is a root ("root1/"). */
    protected File fsRoot() {
        return fsRoot;
    }

    /**
     * Starts the MIDlet as a fresh launch (new class loader), after destroying any MIDlet still
     * running, and returns it.
     */
    protected MIDlet startMidlet(String className) throws Exception {
        // Only one MIDlet runs at a time; the previous one gets destroyApp(true) first.
        if (midlet != null && !isDestroyed()) {
            MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
        }
        // A new loader on every start reloads the application's classes, so their statics start
        // over as on a fresh launch.
        loader = new MIDletClassLoader(getClass().getClassLoader());
        // The emulator's Injected, thread and timer classes are kept out of the loader's
        // preprocessing.
        loader.disableClassPreporcessing(Injected.class);
        loader.disableClassPreporcessing(MIDletThread.class);
        loader.disableClassPreporcessing(MIDletTimer.class);
        loader.disableClassPreporcessing(MIDletTimerTask.class);
        loader.addClassURL(className);
        // Resources the MIDlet loads come from this start's loader.
        MIDletResourceLoader.classLoader = loader;
        Class<?> midletClass = loader.loadClass(className);
        MIDletContext context = new MIDletContext();
        // The constructor and startApp run under this thread context. The finally clears it even
        // when they throw, so no later call picks it up.
        MIDletBridge.setThreadMIDletContext(context);
        try {
            // The record store manager is initialised before the MIDlet's constructor can open a
            // store.
            MIDletBridge.getRecordStoreManager().init(MIDletBridge.getMicroEmulator());
            midlet = (MIDlet) midletClass.newInstance();
            context.getMIDletAccess().startApp();
            // The launcher is told about the MIDlet only after startApp has returned.
            common.getLauncher().setCurrentMIDlet(midlet);
            common.notifyImplementationMIDletStart();
        } finally {
            MIDletBridge.setThreadMIDletContext(null);
        }
        return midlet;
    }

    /** Whether the MIDlet has ended (notifyDestroyed or destroyApp). */
    protected boolean isDestroyed() {
        // There is no context when the MIDlet never started or has ended.
        if (MIDletBridge.getMIDletContext(midlet) == null) {
            return true;
        }
        // The MIDlet also counts as ended once it lost its access or another MIDlet, or none,
        // became current.
        return MIDletBridge.getMIDletAccess(midlet) == null
            || MIDletBridge.getCurrentMIDlet() != midlet;
    }

    /** Waits up to 10 s for the MIDlet to end, and asserts that it did. */
    protected void waitForDestroyed() throws InterruptedException {
        // Polls every 20 ms; after 10 s the assertion below fails.
        for (long end = System.currentTimeMillis() + 10000; !isDestroyed() && System.currentTimeMillis() < end;) {
            Thread.sleep(20);
        }
        assertTrue(isDestroyed());
    }

    /** A class of the running MIDlet's own loader, for checks the screens do not show. */
    protected Class<?> appClass(String name) throws ClassNotFoundException {
        // The class must come from this loader: the test's own loader would give a separate class
        // with its own statics. This fails before the first startMidlet.
        return loader.loadClass(name);
    }

    /**
     * Calls a public method by name on an object of the running MIDlet (or a static one when
     * target is a Class), for checks the screens do not show.
     */
    protected Object call(Object target, String name, Object... args) throws Exception {
        // Methods are matched by name and argument count only, searching the type and then its
        // superclasses. With two overloads of the same count, whichever is found first is called.
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                    // Made accessible so that non-public methods, or public ones on non-public
                    // classes, can be invoked.
                    method.setAccessible(true);
                    return method.invoke(target instanceof Class ? null : target, args);
                }
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }

    protected Display display() {
        return Display.getDisplay(midlet);
    }

    protected Displayable current() {
        return display().getCurrent();
    }

    /** Waits until a screen of the given type is shown (Display.setCurrent is asynchronous). */
    protected <T> T waitFor(Class<T> type) throws InterruptedException {
        // Polls every 20 ms for up to 10 s; the failure message names what is shown instead.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Displayable shown = current();
            if (type.isInstance(shown)) {
                return type.cast(shown);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not shown: " + type.getSimpleName() + "; shown: " + describe(current()));
    }

    /** Waits until a screen with the given title is shown. */
    protected Displayable waitForTitle(String title) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Displayable shown = current();
            // current() is null until the first setCurrent has taken effect.
            if (shown != null && title.equals(shown.getTitle())) {
                return shown;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not shown: \"" + title + "\"; shown: " + describe(current()));
    }

    /** Waits until the shown screen is another object than the given one. */
    protected Displayable waitForChange(Displayable from) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Displayable shown = current();
            // A null screen is not counted as a change.
            if (shown != null && shown != from) {
                return shown;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("still shown: " + describe(from));
    }

    private static String describe(Displayable d) {
        if (d == null) {
            return "nothing";
        }
        // An alert's text is added because alerts often carry no title.
        String text = d instanceof Alert ? " \"" + ((Alert) d).getString() + "\"" : "";
        return d.getClass().getName() + " \"" + d.getTitle() + "\"" + text;
    }

    /** The labels of the commands the current screen offers on its soft keys. */
    protected List<String> commandLabels() {
        List<String> labels = new ArrayList<String>();
        for (Command command : commands()) {
            labels.add(command.getLabel());
        }
        return labels;
    }

    private List<Command> commands() {
        DisplayAccess access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        List<Command> commands = new ArrayList<Command>();
        // These are the commands of the emulator's UI for the current screen, i.e. what the soft
        // keys offer.
        Enumeration<?> e = access.getCurrentUI().getCommandsUI().elements();
        while (e.hasMoreElements()) {
            commands.add(((CommandUI) e.nextElement()).getCommand());
        }
        return commands;
    }

    /** Fires the command with this label on the current screen, as its soft key does. */
    protected void fire(String label) {
        for (Command command : commands()) {
            if (label.equals(command.getLabel())) {
                fire(command);
                return;
            }
        }
        throw new AssertionError("no command \"" + label + "\" on " + describe(current())
            + ", only " + commandLabels());
    }

    protected void fire(Command command) {
        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        // The listener receives whatever screen is current at the moment the command is fired.
        access.getDisplayAccess().commandAction(command, access.getDisplayAccess().getCurrent());
    }

    /** Selects a row of the current list and fires its select command, as the phone's select key does. */
    protected void select(int index) throws Exception {
        javax.microedition.lcdui.List list = (javax.microedition.lcdui.List) current();
        // The row is selected first so that the listener reads this index. The select command is
        // in the emulator List's private selCommand field.
        list.setSelectedIndex(index, true);
        java.lang.reflect.Field selectCommand = javax.microedition.lcdui.List.class.getDeclaredField("selCommand");
        selectCommand.setAccessible(true);
        fire((Command) selectCommand.get(list));
    }

    /** Waits until an alert with this text is shown (a progress alert may come first). */
    protected void waitForAlert(String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Displayable shown = current();
            // Other alerts, such as a progress alert or one with different text, are skipped while
            // waiting.
            if (shown instanceof Alert && text.equals(((Alert) shown).getString())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not shown: alert \"" + text + "\"; shown: " + describe(current()));
    }

    // --- a user on the current form: its items found by their labels

    /** Waits until the form with this title is shown. */
    protected Form form(String title) throws InterruptedException {
        return (Form) waitForTitle(title);
    }

    /**
     * The current form's item with this label, or null; MicroEmulator's DateField.getLabel() gives
     * null, so a date field's label is read from the field that holds it.
     */
    protected Item item(String label) throws Exception {
        Form form = (Form) current();
        Field dateLabel = DateField.class.getDeclaredField("label");
        dateLabel.setAccessible(true);
        for (int i = 0; i < form.size(); i++) {
            Item item = form.get(i);
            // A date field's label is read from its private field; every other item's label comes
            // from getLabel().
            if (label.equals(item instanceof DateField ? dateLabel.get(item) : item.getLabel())) {
                return item;
            }
        }
        // Returns null when no item matches; requiredItem turns that into an assertion failure.
        return null;
    }

    private Item requiredItem(String label) throws Exception {
        Item item = item(label);
        if (item == null) {
            throw new AssertionError("no item \"" + label + "\" on " + describe(current()));
        }
        return item;
    }

    /** The text the item with this label shows. */
    protected String text(String label) throws Exception {
        return ((StringItem) requiredItem(label)).getText();
    }

    /** Enters text in the field with this label, which tells the form's listener as the phone does. */
    protected void type(String label, String text) throws Exception {
        type((TextField) requiredItem(label), text);
    }

    protected static void type(TextField field, String text) {
        field.setString(text);
        // setString alone does not tell the form's ItemStateListener; notifyStateChanged does, as
        // a user edit would.
        field.notifyStateChanged();
    }

    protected void date(String label, Date date) throws Exception {
        DateField field = (DateField) requiredItem(label);
        field.setDate(date);
        field.notifyStateChanged();
    }

    protected void choose(String label, String entry) throws Exception {
        choose((ChoiceGroup) requiredItem(label), entry);
    }

    protected static void choose(ChoiceGroup choice, String entry) {
        for (int i = 0; i < choice.size(); i++) {
            if (entry.equals(choice.getString(i))) {
                // The first entry with exactly this text is selected, and the listener is told as
                // a user choice would.
                choice.setSelectedIndex(i, true);
                choice.notifyStateChanged();
                return;
            }
        }
        throw new AssertionError("no entry \"" + entry + "\" in " + choice.getLabel());
    }

    /** Activates the image link whose command has this label, as the select key on it does. */
    protected void link(String label) throws Exception {
        Form form = (Form) current();
        // The default command and its listener are read from Item's private fields by these names.
        Field command = Item.class.getDeclaredField("defaultCommand");
        Field listener = Item.class.getDeclaredField("commandListener");
        command.setAccessible(true);
        listener.setAccessible(true);
        for (int i = 0; i < form.size(); i++) {
            Command c = (Command) command.get(form.get(i));
            if (c != null && label.equals(c.getLabel())) {
                ((ItemCommandListener) listener.get(form.get(i))).commandAction(c, form.get(i));
                return;
            }
        }
        throw new AssertionError("no link \"" + label + "\" on " + describe(form));
    }

    /** Saves the current form, sees the warning with this text and goes back to the form. */
    protected void saveRejected(String warning) throws Exception {
        Displayable form = current();
        fire("Save");
        waitForAlert(warning);
        // Returns to the form as dismissing the alert would; setCurrent is asynchronous, hence the
        // wait for its title.
        display().setCurrent(form);
        waitForTitle(form.getTitle());
    }

    // --- a user on the lists

    /** The rows of the list shown with this title. */
    protected List<String> rows(String title) throws Exception {
        javax.microedition.lcdui.List list = (javax.microedition.lcdui.List) waitForTitle(title);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            rows.add(list.getString(i));
        }
        return rows;
    }

    /** Waits until the list with this title shows these rows. */
    protected void waitRows(String title, String... expected) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Stays null if the list never appears, so the assertion then reports null as the rows
        // shown.
        List<String> shown = null;
        while (System.currentTimeMillis() < end) {
            Displayable d = current();
            if (d instanceof javax.microedition.lcdui.List && title.equals(d.getTitle())) {
                shown = rows(title);
                if (shown.equals(Arrays.asList(expected))) {
                    return;
                }
            }
            Thread.sleep(20);
        }
        assertEquals("on " + describe(current()), Arrays.asList(expected), shown);
    }

    /** Delete on the current list, these rows ticked, Delete, the confirmation with this text, Yes. */
    protected void delete(String confirmation, int... rows) throws Exception {
        Displayable list = current();
        fire("Delete");
        // The first Delete replaces the list with a check list; the rows ticked are indices into
        // that list.
        javax.microedition.lcdui.List checks = (javax.microedition.lcdui.List) waitForChange(list);
        for (int row : rows) {
            checks.setSelectedIndex(row, true);
        }
        // The second Delete, on the check list, asks for the confirmation alert.
        fire("Delete");
        assertEquals(confirmation, waitFor(Alert.class).getString());
        fire("Yes");
    }

    /** Backs out to the home menu. */
    protected void backToHome() throws Exception {
        // Each Back must change the screen, or waitForChange fails after 10 s.
        while (!"MyCRM".equals(current().getTitle())) {
            Displayable from = current();
            fire("Back");
            waitForChange(from);
        }
    }

    // --- a user of the CRM: the new-customer wizard and the customer search, from home

    /** Home, New customer: a customer with this name and nothing else. */
    protected void newCustomer(String name) throws Exception {
        newCustomer(name, null, null);
    }

    /**
     * Home, New customer: the name and web address on the first page, a contact's first name on the
     * second (each left empty when null), then Save on the third.
     */
    protected void newCustomer(String name, String webAddress, String contactFirstName) throws Exception {
        waitForTitle("MyCRM");
        // Row 1 of the home menu is New customer.
        select(1);
        form("Customer");
        type("Name", name);
        if (webAddress != null) {
            type("Web address", webAddress);
        }
        fire("Next");
        form("Contact");
        if (contactFirstName != null) {
            type("First name", contactFirstName);
        }
        fire("Next");
        form("Contact method");
        fire("Save");
        waitForTitle("MyCRM");
    }

    /** Home, Customers: the name searched for; returns the list of results. */
    protected javax.microedition.lcdui.List searchCustomers(String name) throws Exception {
        waitForTitle("MyCRM");
        // Row 0 of the home menu is Customers.
        select(0);
        form("Search");
        type("Customers", name);
        fire("Search");
        return (javax.microedition.lcdui.List) waitForTitle("Customers");
    }

    /** Home, Customers: finds the one customer of this name and opens it. */
    protected Form openCustomer(String name) throws Exception {
        // Exactly one result is required, so the name must be unique among the stored customers.
        assertEquals(1, searchCustomers(name).size());
        select(0);
        return form("Customer");
    }

    /** A DAO of the running CRM by its factory's getter, for the stored records the screens do not show. */
    protected Object dao(String getter) throws Exception {
        // The factory is loaded through the running MIDlet's loader, so its instance is the
        // running application's.
        return call(call(appClass("app.crm.DataAccessObjectFactory"), "getInstance"), getter);
    }
}
