package app.crm;

/**
 * Callbacks through which the licence code reports to the MIDlet that uses it.
 */
public interface ActionHandler
{
   /**
    * The application may start.
    */
   void handle();

   /**
    * A status code from the licence code.
    *
    * @param status the status code.
    */
   void handle(int status);

   /**
    * The application is to end.
    */
   void handleLicense();
}
