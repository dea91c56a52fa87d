/*
 * Task search screen. createForm supplies a task search form, and when the form returns a status,
 * handleResult runs a TaskSearchTask with a "SEARCHING" progress display. The static accessors
 * give the task the repository and the master controller.
 */
package sjs.me.mycrm.ui.controller;

import app.crm.AppConfig;
import app.crm.DaoFactory;
import app.crm.DataAccessObjectFactory;
import app.crm.FormScreen;
import app.crm.MasterController;
import app.crm.TaskSearchForm;
import app.crm.TaskSearchTask;
import app.crm.TextForm;

public class TaskSearchController extends FormScreen {

  private DaoFactory repository = null;

  public TaskSearchController() {
    super(AppConfig.getMasterController());
    repository = DataAccessObjectFactory.getInstance();
  }

  public final TextForm createForm() {
    return new TaskSearchForm();
  }

  public final void handleResult(Object o) {
    // The form result must be a Short, which is unboxed here. Any other type throws
    // ClassCastException.
    short status = ((Short) o).shortValue();
    runWithProgress(new TaskSearchTask(this, status), "SEARCHING");
  }

  public static DaoFactory getRepository(TaskSearchController instance) {
    return instance.repository;
  }

  public static MasterController getView(TaskSearchController instance) {
    return instance.controller;
  }

  /**
   * getView and getOwner both return the same master controller.
   */
  public static MasterController getOwner(TaskSearchController instance) {
    return instance.controller;
  }

}
