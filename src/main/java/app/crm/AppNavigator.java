package app.crm;

/**
 * Navigation of the running application for the callbacks of the licence code and the info screen.
 */
public final class AppNavigator
{
   private static AppNavigator instance = null;

   public static AppNavigator getInstance()
   {
      // Created on first use; it has no fields.
      if (instance == null)
         instance = new AppNavigator();
      return instance;
   }

   private AppNavigator()
   {
   }

   /**
    * Shows the application's home menu.
    */
   public void showMenu()
   {
      AppConfig.getInstance().startFirstScreen();
   }

   /**
    * A status from the licence code leaves the user at the home menu.
    */
   public void handleCommand()
   {
      showMenu();
   }

   public void showNext()
   {
      // Like handleCommand, this always returns to the home menu.
      showMenu();
   }

   public void goBack()
   {
      // Steps back one screen on the master controller.
      AppConfig.getInstance().pop();
   }

   public void exit()
   {
      AppConfig.getInstance().exit();
   }
}
