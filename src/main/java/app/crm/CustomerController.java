package app.crm;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;

import alravex.sql.SQLException;

/**
 * Controller for customers: a list of customers, or a single customer shown on its own.
 */
public final class CustomerController extends DomainController {

    /**
     * Construct a controller for a list of customers, such as search results.
     */
    public CustomerController(Vector items) {
        // A list of customers, such as search results.
        super(AppConfig.getMasterController(), items);
    }

    /**
     * Construct a controller showing a single customer.
     */
    public CustomerController(CustomerRecord customer) {
        // A single customer, as opened from an address, task or contact.
        super(AppConfig.getMasterController(), customer);
    }

    public final String getDeleteConfirmKey() {
        return "DELETE_CUSTOMER";
    }

    // The lists of the selected customer

    public final void showContacts() throws SQLException {
        // Each show method assumes the selection is a CustomerRecord; a failure to load the list
        // reaches the caller.
        CustomerRecord customer = (CustomerRecord)selectedItem;
        // The customer is the parent, so changes to its contacts are saved through it.
        controller.push(new CustomerContactController(customer, customer.getContacts()));
    }

    public final void showTasks() throws SQLException {
        CustomerRecord customer = (CustomerRecord)selectedItem;
        controller.push(new PimTaskController(customer, customer.getTasks()));
    }

    public final void showNotes() throws SQLException {
        CustomerRecord customer = (CustomerRecord)selectedItem;
        controller.push(new NoteController(customer, customer.getNotes()));
    }

    public final void showAddresses() throws SQLException {
        CustomerRecord customer = (CustomerRecord)selectedItem;
        controller.push(new AddressController(customer, customer.getAddresses()));
    }

    // Displayable creation required by the superclass

    public final Entity createNewItem() {
        // Not saved here; CustomerRecord.save applies the trial limit when it is.
        return new CustomerRecord(daoFactory.getCustomerDao().newCustomerUninitialized(false));
    }

    public final LocalizedList createSelectionList() {
        // MULTIPLE lets several customers be picked; the list screen uses IMPLICIT for one.
        return new CustomerListScreen(Choice.MULTIPLE);
    }

    public final TextForm createItemForm() {
        return new CustomerEditScreen();
    }

    public final LocalizedCommand createNewCommand() {
        // Same command type and priority as the other controllers' new commands.
        return new LocalizedCommand("NEW_CUSTOMER", Command.SCREEN, 2);
    }

    public final LocalizedList createListScreen() {
        return new CustomerListScreen(Choice.IMPLICIT);
    }

    public final TextForm createDetailForm() {
        return new CustomerDetailScreen(this);
    }
}
