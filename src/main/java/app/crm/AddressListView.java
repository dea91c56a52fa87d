/*
 * Lists addresses with one wrapped line per record, built from street and town. Each part is used
 * only if its key was active when the view was built and the record's value is not null. Each call
 * to accept replaces every entry.
 */
package app.crm;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Choice;

public final class AddressListView extends LocalizedList implements Consumer {

    private static ResourceProperties messages = ResourceProperties.getInstance();
    private boolean showStreet;
    private boolean showTown;

    public AddressListView(int choiceType) {
        super("ADDRESSES", choiceType);
        this.setFitPolicy(Choice.TEXT_WRAP_ON);
        // The keys are checked once, at construction, so a later change to active keys does not
        // affect an existing view.
        this.showStreet =
            messages.isActive("ADDRESS$STREET");
        this.showTown =
            messages.isActive("ADDRESS$TOWN");
    }

    public final void accept(Object addresses) {
        Enumeration elements;
        AddressRecordImpl record;
        StringBuffer line;
        // Expects a Vector of AddressRecordImpl. For example, street "Rua A" with a null town
        // gives the line "Rua A".
        Vector records = (Vector) addresses;
        deleteAll();
        elements = records.elements();
        line = null;
        record = null;
        while (elements.hasMoreElements()) {
            record = (AddressRecordImpl) elements.nextElement();
            line = new StringBuffer();
            // Parts are joined with single spaces, so a line is "street town", or empty when
            // neither key is active; a null part is left out.
            if (showStreet && record.getStreet() != null) {
                if (line.length() > 0) {
                    line.append(" ");
                }
                line.append(record.getStreet());
            }
            if (showTown && record.getTown() != null) {
                if (line.length() > 0) {
                    line.append(" ");
                }
                line.append(record.getTown());
            }
            // One entry is appended per record, even when its line is empty, so entry i always
            // matches record i of the Vector.
            append(line.toString(), null);
        }
    }
}
