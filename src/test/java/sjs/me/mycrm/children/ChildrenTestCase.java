package sjs.me.mycrm.children;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;

import sjs.me.mycrm.MidletTestCase;

/**
 * What a user does on the CRM's forms: type into a field, pick a choice, press a link.
 */
public abstract class ChildrenTestCase extends MidletTestCase {

    static final String CRM = "sjs.me.mycrm.ui.lcd.MyCustomerRelationshipManager";

    private static Map<String, String> labels;

    /** The text of a label key, as the screens show it. */
    static String label(String key) throws Exception {
        if (labels == null) {
            labels = new HashMap<String, String>();
            BufferedReader in = new BufferedReader(new InputStreamReader(
                new FileInputStream("src/main/resources/assets/labels.properties"), "UTF-8"));
            for (String line; (line = in.readLine()) != null;) {
                int eq = line.indexOf('=');
                labels.put(line.substring(0, eq), line.substring(eq + 1));
            }
            in.close();
        }
        return labels.get(key);
    }

    private Form form() {
        return (Form) current();
    }

    /** Types text into the field with this label on the current form. */
    void enter(String fieldKey, String text) throws Exception {
        Form form = form();
        for (int i = 0; i < form.size(); i++) {
            Item item = form.get(i);
            if (item instanceof TextField && label(fieldKey).equals(item.getLabel())) {
                ((TextField) item).setString(text);
                item.notifyStateChanged();
                return;
            }
        }
        throw new AssertionError("no field " + fieldKey + " on " + form.getTitle());
    }

    /** Types text into the field at this index of the current form; returns the field. */
    TextField enterAt(int itemIndex, String text) {
        TextField field = (TextField) form().get(itemIndex);
        field.setString(text);
        field.notifyStateChanged();
        return field;
    }

    /** Picks a row of the choice at this index of the current form. */
    void choose(int itemIndex, String rowKey) throws Exception {
        ChoiceGroup choice = (ChoiceGroup) form().get(itemIndex);
        for (int i = 0; i < choice.size(); i++) {
            if (label(rowKey).equals(choice.getString(i))) {
                choice.setSelectedIndex(i, true);
                choice.notifyStateChanged();
                return;
            }
        }
        throw new AssertionError("no row " + rowKey);
    }

    /** Presses the link (an item's default command) with this label on the current form. */
    void press(String linkKey) throws Exception {
        Form form = form();
        Field command = Item.class.getDeclaredField("defaultCommand");
        Field listener = Item.class.getDeclaredField("commandListener");
        command.setAccessible(true);
        listener.setAccessible(true);
        for (int i = 0; i < form.size(); i++) {
            Item item = form.get(i);
            Command c = (Command) command.get(item);
            if (c != null && c.getLabel().equals(label(linkKey))) {
                ((ItemCommandListener) listener.get(item)).commandAction(c, item);
                return;
            }
        }
        throw new AssertionError("no link " + linkKey + " on " + form.getTitle());
    }

    /** The texts of the current form's items that have this label. */
    String shown(String fieldKey) throws Exception {
        Form form = form();
        for (int i = 0; i < form.size(); i++) {
            if (label(fieldKey).equals(form.get(i).getLabel())) {
                return ((javax.microedition.lcdui.StringItem) form.get(i)).getText();
            }
        }
        return null;
    }

    /** The rows of the list shown with this title. */
    List<String> rows(String titleKey) throws Exception {
        javax.microedition.lcdui.List list = (javax.microedition.lcdui.List) waitForTitle(label(titleKey));
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            rows.add(list.getString(i));
        }
        return rows;
    }

    /** Waits until the list with this title shows these rows. */
    void waitRows(String titleKey, String... expected) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        List<String> shown = null;
        while (System.currentTimeMillis() < end) {
            Displayable d = current();
            if (d instanceof javax.microedition.lcdui.List && label(titleKey).equals(d.getTitle())) {
                shown = rows(titleKey);
                if (shown.equals(java.util.Arrays.asList(expected))) {
                    return;
                }
            }
            Thread.sleep(20);
        }
        Displayable d = current();
        assertEquals("on " + d.getTitle() + (d instanceof Alert ? " " + ((Alert) d).getString() : ""),
            java.util.Arrays.asList(expected), shown);
    }

    /** Deletes the rows at these indexes of the current list, confirming with Yes. */
    void delete(int... indexes) throws Exception {
        Displayable list = current();
        fire(label("DELETE"));
        javax.microedition.lcdui.List selection = (javax.microedition.lcdui.List) waitForChange(list);
        for (int i : indexes) {
            selection.setSelectedIndex(i, true);
        }
        fire(label("DELETE"));
        waitFor(Alert.class);
        fire(label("YES"));
    }

    /** Saves the current form and checks the warning it shows. */
    void saveRejected(String fieldKey) throws Exception {
        Displayable form = current();
        fire(label("SAVE"));
        Alert alert = waitFor(Alert.class);
        assertEquals(label("IS_MANDATORY").replace("{0}", label(fieldKey)), alert.getString());
        display().setCurrent(form);
        waitForTitle(form.getTitle());
    }

    /** Home -> New customer: a customer with this name and nothing else. */
    void newCustomer(String name) throws Exception {
        select(1);
        waitForTitle(label("CUSTOMER"));
        enter("CUSTOMER$NAME", name);
        fire(label("NEXT"));
        waitForTitle(label("CONTACT"));
        fire(label("NEXT"));
        waitForTitle(label("CONTACT_METHOD"));
        fire(label("SAVE"));
        waitForTitle(label("APP_TITLE"));
    }

    /** Home -> Customers: finds the customer by name and opens it. */
    void openCustomer(String name) throws Exception {
        select(0);
        waitForTitle(label("SEARCH"));
        enter("CUSTOMERS", name);
        fire(label("SEARCH"));
        assertEquals(1, rows("CUSTOMERS").size());
        select(0);
        waitForTitle(label("CUSTOMER"));
    }

    /** Backs out to the home menu. */
    void home() throws Exception {
        while (!label("APP_TITLE").equals(current().getTitle())) {
            Displayable from = current();
            fire(label("BACK"));
            waitForChange(from);
        }
    }
}
