/*
 * A five-page wizard that creates a customer with an optional contact, contact method, address and
 * note. createPage builds a blank entity and a form for each page index. onLastPage copies names
 * between the customer and contact, validates all pages, and links each filled page's entity into
 * the customer. It then saves the customer, reports the result and goes back. isPageFilled decides
 * which optional pages get linked in.
 */
package sjs.me.mycrm.ui.controller;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;

import app.crm.AddressForm;
import app.crm.AddressRecord;
import app.crm.AddressRecordImpl;
import app.crm.AppConfig;
import app.crm.ContactRecord;
import app.crm.ContactForm;
import app.crm.ContactMethodRecordImpl;
import app.crm.ContactMethodForm;
import app.crm.ContactModel;
import app.crm.CustomerRecord;
import app.crm.CustomerEditScreen;
import app.crm.NamedEntity;
import app.crm.NoteForm;
import app.crm.NoteRecord;
import app.crm.NoteRecordImpl;
import app.crm.Page;
import app.crm.PagedScreen;

public class CustomerWizardController extends PagedScreen {

  /**
   * This vector receives the saved customer. It stays null when the no-argument constructor is
   * used.
   */
  private Vector results = null;

  public CustomerWizardController() {
    // The page count of 5 matches the cases 0 to 4 in createPage and isPageFilled.
    super(AppConfig.getMasterController(), 5);
  }

  public CustomerWizardController(Vector vector) {
    super(AppConfig.getMasterController(), 5);
    this.results = vector;
  }

  /**
   * True when the page has at least one field filled in, and false for an empty page or an index
   * outside 0 to 4.
   */
  final protected boolean isPageFilled(int pageNumber) {
    NamedEntity cust;
    ContactModel contact;
    ContactMethodRecordImpl method;
    NoteRecord note;
    AddressRecord address;

    switch (pageNumber) {
    case 0:
      // Each cast relies on createPage having stored this entity type at this index.
      cust = (CustomerRecord) getPage(0).entity;
      if (cust.getName() != null || cust.getUrl() != null) {
        return true;
      }
      break;
    case 1:
      contact = (ContactRecord) getPage(1).entity;
      if (contact.getFirstName() != null || contact.getLastName() != null || contact.getTitle() != null || contact.getSalutation() != null) {
        return true;
      }
      break;
    case 2:
      method = (ContactMethodRecordImpl) getPage(2).entity;
      if (method.getValue() != null) {
        return true;
      }
      break;
    case 3:
      address = (AddressRecordImpl) getPage(3).entity;
      if (address.getStreet() != null || address.getTown() != null || address.getProvince() != null || address.getPostcode() != null || address.getCountry() != null) {
        return true;
      }
      break;
    case 4:
      note = (NoteRecordImpl) getPage(4).entity;
      if (note.getTitle() != null || note.getContent() != null) {
        return true;
      }
      break;
    default:
      return false;
    }
    return false;
  }

  final public Displayable createDisplayable() {
    return getPage(this.pageIndex).form;
  }

  final protected Page createPage(int pageIndex) {
    Page page = null;

    page = new Page();
    // Only the first page lacks Back, and only the last page lacks Next. Pages 2, 3 and 4 also
    // carry Save.
    switch (pageIndex) {
    case 0:
      page.entity = new CustomerRecord(daoFactory.getCustomerDao().newCustomerUninitialized(false));
      page.form = new CustomerEditScreen();
      page.form.addCommand(commands.getCancel());
      page.form.addCommand(commands.getNext());
      break;
    case 1:
      page.entity = new ContactRecord(daoFactory.getContactDao().createContact());
      page.form = new ContactForm();
      page.form.addCommand(commands.getCancel());
      page.form.addCommand(commands.getNext());
      page.form.addCommand(commands.getBack());
      break;
    case 2:
      page.entity = new ContactMethodRecordImpl(daoFactory.getContactMethodDao().createContactMethod());
      page.form = new ContactMethodForm();
      page.form.addCommand(commands.getCancel());
      page.form.addCommand(commands.getNext());
      page.form.addCommand(commands.getBack());
      page.form.addCommand(commands.getSave());
      break;
    case 3:
      page.entity = new AddressRecordImpl(daoFactory.getAddressDao().createAddress());
      page.form = new AddressForm();
      page.form.addCommand(commands.getCancel());
      page.form.addCommand(commands.getNext());
      page.form.addCommand(commands.getBack());
      page.form.addCommand(commands.getSave());
      break;
    case 4:
      page.entity = new NoteRecordImpl(daoFactory.getNoteDao().create());
      page.form = new NoteForm();
      page.form.addCommand(commands.getCancel());
      page.form.addCommand(commands.getBack());
      page.form.addCommand(commands.getSave());
      break;
    }

    return page;
  }

  final protected void onLastPage() {

    CustomerRecord cust = null;
    try {
      cust = (CustomerRecord) getPage(0).entity;
      ContactRecord contact = (ContactRecord) getPage(1).entity;
      // set the customer name to contact name if none is supplied
      if (cust.getName() == null) {
        cust.setName(contact.getName());
      }
      // if the contact has no name, copy the customer name to it
      if (contact.getFirstName() == null && contact.getLastName() == null) {
        contact.setLastName(cust.getName());
      }

      // Validation comes after the name defaults, so the copied names count. On failure the method
      // returns and nothing is saved.
      if (!this.validateAll()) {
        return;
      }

      // add the contact if it was created
      cust.setContacts(new Vector(1));
      if (isPageFilled(1)) {
        cust.getContacts().addElement(contact);
      }

      // add the contact method if it was created
      contact.setContactMethods(new Vector(1));
      if (isPageFilled(2)) {
        Object method = getPage(2).entity;
        contact.getContactMethods().addElement(method);
        // A filled method page with an empty contact page still links the contact, so the method
        // has an owner. The size check keeps the contact from being added twice.
        if (cust.getContacts().size() == 0) cust.getContacts().addElement(
          contact);
      }

      // add the address if it was created
      cust.setAddresses(new Vector(1));
      if (isPageFilled(3)) {
        Object address = getPage(3).entity;
        cust.getAddresses().addElement(address);
      }

      // add the note if it was created
      cust.setNotes(new Vector(1));
      if (isPageFilled(4)) {
        Object note = getPage(4).entity;
        cust.getNotes().addElement(note);
      }

      // The customer reaches results only after save returns without throwing.
      cust.save();
      if (results != null) {
        results.addElement(cust);
      }

    } catch (Throwable e) {
      // Any failure is reported and back() is skipped, so the user stays in the wizard.
      this.controller.handleError(e);
      return;
    }

    back();
  }
}
