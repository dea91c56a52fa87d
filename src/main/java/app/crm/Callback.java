package app.crm;

/**
 * A <strong>Callback</strong> is a Consumer that can also be called with an object and two integer arguments.
 */
public interface Callback extends Consumer
{
   /**
    * Called back with an object and two integer arguments.
    *
    * @param record the record to show.
    * @param index its zero-based index in the list.
    * @param total the number of records in the list.
    */
   void showPage(Object record, int index, int total);
}
