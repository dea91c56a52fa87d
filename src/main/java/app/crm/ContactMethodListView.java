/*
 * Lists contact methods with one wrapped line per record, made of the value and the localized type
 * name. Each part depends on whether its key was active when the view was built. Each call to
 * accept replaces all entries.
 */
package app.crm;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Choice;

public final class ContactMethodListView extends LocalizedList implements Consumer {

    private static ResourceProperties messages = ResourceProperties.getInstance();
    private boolean showValue;
    private boolean showType;

    public ContactMethodListView(int choiceType) {
        super("CONTACT_METHODS", choiceType);
        this.setFitPolicy(Choice.TEXT_WRAP_ON);
        // The keys are read once, at construction.
        this.showValue =
            messages.isActive("CONTACT_METHOD$VALUE");
        this.showType =
            messages.isActive("CONTACT_METHOD$TYPE");
    }

    public final void accept(Object contactMethods) {
        Vector records = (Vector) contactMethods;
        deleteAll();
        Enumeration elements = records.elements();
        StringBuffer line = null;
        ContactMethodRecordImpl record = null;
        while (elements.hasMoreElements()) {
            record = (ContactMethodRecordImpl) elements.nextElement();
            line = new StringBuffer();
            // Joined with one space, e.g. "555123 Phone"; a null value is left out.
            if (showValue && record.getValue() != null) {
                if (line.length() > 0)
                    line.append(" ");
                line.append(record.getValue());
            }
            // The type is added without a null check, unlike the value. So with this key active a
            // line is never empty, even for a method with no value.
            if (showType) {
                if (line.length() > 0)
                    line.append(" ");
                line.append(
                        UiFormat.localizedName(record.getType()));
            }
            // One entry per record keeps list indexes aligned with the Vector.
            append(line.toString(), null);
        }
    }
}
