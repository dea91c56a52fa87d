package app.crm;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;

/**
 * Controller for the contact methods of one contact; changes are saved through the contact.
 */
public final class ContactMethodController extends DomainController {

    public ContactMethodController(final Entity parent, final Vector items) {
        // The parent is the contact; changes are saved through it.
        super(AppConfig.getMasterController(), parent, items);
    }

    public final String getDeleteConfirmKey() {
        return "DELETE_CONTACT_METHOD";
    }

    public final Entity createNewItem() {
        // Wrapped in the concrete record type that the contact-method screens use.
        return new ContactMethodRecordImpl(daoFactory.getContactMethodDao().createContactMethod());
    }

    public final LocalizedList createSelectionList() {
        // MULTIPLE lets several methods be picked; the list screen below uses IMPLICIT for one.
        return new ContactMethodListView(Choice.MULTIPLE);
    }

    public final TextForm createItemForm() {
        return new ContactMethodForm();
    }

    public final LocalizedCommand createNewCommand() {
        return new LocalizedCommand("NEW_CONTACT_METHOD", Command.SCREEN, 2);
    }

    public final LocalizedList createListScreen() {
        return new ContactMethodListView(Choice.IMPLICIT);
    }

    public final TextForm createDetailForm() {
        return new ContactMethodScreen(this);
    }
}
