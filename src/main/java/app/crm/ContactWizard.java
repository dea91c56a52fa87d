package app.crm;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;

/**
 * Two-page screen, contact and contact method, that adds a new contact to a customer's list and
 * saves the customer with it.
 */
public final class ContactWizard extends PagedScreen {

  private final CustomerRecord customer;
  private final Vector items;

  public ContactWizard(CustomerRecord customer, Vector items) {
    // Two pages: 0 for the contact and 1 for its contact method.
    super(AppConfig.getMasterController(), 2);
    this.customer = customer;
    this.items = items;
  }

  /**
   * True when the page has at least one field filled in.
   */
  final protected boolean isPageFilled(int pageNumber) {
    if (pageNumber == 0) {
      ContactRecord contact = (ContactRecord) getPage(0).entity;
      return contact.getFirstName() != null || contact.getLastName() != null || contact.getTitle() != null || contact.getSalutation() != null;
    }
    // Page 1 counts as filled only when it has a value.
    return ((ContactMethodRecordImpl) getPage(1).entity).getValue() != null;
  }

  final public Displayable createDisplayable() {
    return getPage(this.pageIndex).form;
  }

  final protected Page createPage(int pageIndex) {
    Page page = new Page();
    if (pageIndex == 0) {
      page.entity = new ContactRecord(daoFactory.getContactDao().createContact());
      page.form = new ContactForm();
      // The first page can only move forward and the second only back; both can cancel or save.
      page.form.addCommand(commands.getNext());
    } else {
      page.entity = new ContactMethodRecordImpl(daoFactory.getContactMethodDao().createContactMethod());
      page.form = new ContactMethodForm();
      page.form.addCommand(commands.getBack());
    }
    page.form.addCommand(commands.getCancel());
    page.form.addCommand(commands.getSave());
    return page;
  }

  final protected void onLastPage() {
    try {
      // Nothing is added or saved unless every page is valid, and the wizard stays open.
      if (!this.validateAll()) {
        return;
      }
      ContactRecord contact = (ContactRecord) getPage(0).entity;
      // the contact method is added only if it was filled in
      contact.setContactMethods(new Vector(1));
      if (isPageFilled(1)) {
        contact.getContactMethods().addElement(getPage(1).entity);
      }
      // The contact joins the list given by the caller before the customer is saved.
      items.addElement(contact);
      customer.save();
    } catch (Throwable e) {
      this.controller.handleError(e);
      return;
    }
    // Leaves the wizard only after a successful save; on failure it stays open.
    back();
  }
}
