package app.crm;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;

import alravex.sql.SQLException;

/**
 * Controller for a list of contacts, either those of one customer or the results of a search.
 */
public class ContactController extends DomainController {

    /**
     * Contacts of a customer; changes are saved through the customer.
     */
    public ContactController(final Entity parent, final Vector items) {
        super(AppConfig.getMasterController(), parent, items);
    }

    /**
     * Contacts found by a search; each is saved on its own.
     */
    public ContactController(final Vector items) {
        super(AppConfig.getMasterController(), items);
    }

    public final String getDeleteConfirmKey() {
        return "DELETE_CONTACT";
    }

    /**
     * Shows the contact methods of the selected contact.
     */
    public final void showContactMethods() throws SQLException {
        // Assumes the selection is a ContactRecord; an SQLException from loading its methods
        // reaches the caller.
        final ContactRecord contact = (ContactRecord) selectedItem;
        // The contact is the parent, so changes to its methods are saved through it.
        controller.push(new ContactMethodController(contact, contact.getContactMethods()));
    }

    /**
     * Shows the customer of the selected contact.
     */
    public final void showCustomer() throws SQLException {
        // Opens the customer alone, using the single-customer constructor.
        controller.push(new CustomerController(((ContactRecord) selectedItem).getCustomer()));
    }

    public final Entity createNewItem() {
        // The DAO makes a new contact and it is wrapped; nothing is saved here.
        return new ContactRecord(daoFactory.getContactDao().createContact());
    }

    public final LocalizedList createSelectionList() {
        // MULTIPLE lets several contacts be picked; the list screen uses IMPLICIT for one.
        return new ContactListView(Choice.MULTIPLE);
    }

    public final TextForm createItemForm() {
        return new ContactForm();
    }

    public final LocalizedCommand createNewCommand() {
        // Same command type and priority as the other controllers' new commands.
        return new LocalizedCommand("NEW_CONTACT", Command.SCREEN, 2);
    }

    public final LocalizedList createListScreen() {
        return new ContactListView(Choice.IMPLICIT);
    }

    public final TextForm createDetailForm() {
        return new ContactScreen(this);
    }
}
