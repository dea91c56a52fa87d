/*
 * Lists contacts with one wrapped line per record, built from first and last names. Each name is
 * used only when its key was active at construction and the value is not null.
 */
package app.crm;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Choice;

public final class ContactListView extends LocalizedList implements Consumer {

    private static ResourceProperties messages = ResourceProperties.getInstance();
    private boolean showFirstName;
    private boolean showLastName;

    public ContactListView(int choiceType) {
        super("CONTACTS", choiceType);
        this.setFitPolicy(Choice.TEXT_WRAP_ON);
        // The keys are read once here, so later changes to active keys do not reach an existing
        // view.
        this.showFirstName =
            messages.isActive("CONTACT$FIRST_NAME");
        this.showLastName =
            messages.isActive("CONTACT$LAST_NAME");
    }

    /**
     * Clears existing entries and rebuilds from a Vector of ContactRecord.
     */
    public final void accept(Object contacts) {
        // The cast requires a Vector of ContactRecord. Each call replaces all previous entries.
        Vector records = (Vector) contacts;
        deleteAll();
        Enumeration elements = records.elements();
        StringBuffer line = null;
        ContactRecord record = null;
        while (elements.hasMoreElements()) {
            record = (ContactRecord) elements.nextElement();
            line = new StringBuffer();
            // Parts are joined with one space, e.g. "Ana Silva"; a null name is left out.
            if (showFirstName && record.getFirstName() != null) {
                if (line.length() > 0)
                    line.append(" ");
                line.append(record.getFirstName());
            }
            if (showLastName && record.getLastName() != null) {
                if (line.length() > 0)
                    line.append(" ");
                line.append(record.getLastName());
            }
            // One entry per record, even an empty line, so list index i matches element i of the
            // Vector.
            append(line.toString(), null);
        }
    }
}
