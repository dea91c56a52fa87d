package app.crm;

/**
 * Form with one task status choice; get returns the id of the chosen status.
 */
public final class TaskSearchForm extends TextForm implements Supplier {

  private ClassChoice statusChoice = null;

  public TaskSearchForm() {
    // The form title is "SEARCH", as for the text searches.
    super("SEARCH");
    // On later constructions Class.forName returns the class already loaded, so its initialiser
    // runs only once.
    statusChoice = new ClassChoice("TASK$STATUS", loadClass("app.crm.TaskStatusType"));
    super.append(statusChoice);
  }

  /**
   * Returns the id of the chosen status as a Short.
   */
  public final Object get() {
    // Callers must cast the result to Short.
    return new Short(statusChoice.getSelectedClass().getId());
  }

  /**
   * Class.forName runs the static initialiser that registers the statuses the choice lists.
   */
  private static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
