package app.crm;

/**
 * A <strong>Callback</strong> is a Consumer that can also be called with an object and two integer arguments.
 */
public interface Callback extends Consumer
{
   /**
    * Called back with an object and two integer arguments.
    *
    * @param target the target on which to act.
    * @param id the id for the action.
    * @param callback an additional integer argument.
    */
   void showPage(Object target, int id, int callback);
}
