/*
 * Customer search screen. createForm supplies a search form, and when the form returns a term,
 * handleResult runs a CustomerSearchTask with a "SEARCHING" progress display. The static accessors
 * give the task the repository and the master controller.
 */
package sjs.me.mycrm.ui.controller;

import app.crm.AppConfig;
import app.crm.CustomerSearchTask;
import app.crm.DaoFactory;
import app.crm.DataAccessObjectFactory;
import app.crm.FormScreen;
import app.crm.MasterController;
import app.crm.SearchForm;
import app.crm.TextForm;

public class CustomerSearchController extends FormScreen {

  private DaoFactory repository = null;

  public CustomerSearchController() {
    super(AppConfig.getMasterController());
    repository = DataAccessObjectFactory.getInstance();
  }

  public final TextForm createForm() {
    return new SearchForm("CUSTOMERS");
  }

  public final void handleResult(Object o) {
    // The form result must be a String. Any other type throws ClassCastException.
    String term = (String) o;
    runWithProgress(new CustomerSearchTask(this, term), "SEARCHING");
  }

  public static DaoFactory getRepository(CustomerSearchController instance) {
    return instance.repository;
  }

  public static MasterController getView(CustomerSearchController instance) {
    return instance.controller;
  }

  /**
   * getView and getOwner both return the same master controller.
   */
  public static MasterController getOwner(CustomerSearchController instance) {
    return instance.controller;
  }

}
