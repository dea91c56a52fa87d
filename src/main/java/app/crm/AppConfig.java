package app.crm;

import javax.microedition.midlet.MIDlet;

import alravex.sql.SQLException;

import net.sourceforge.floggy.persistence.PersistableManager;

/**
 * The application's MasterController: it sets up the data access objects and the commands when it is
 * created, and is reached from everywhere through its static accessors.
 */
public final class AppConfig extends MasterController
{
   private static AppConfig instance = null;

   private AppConfig(MIDlet midlet, String startClassName)
   {
      super(midlet, startClassName);
   }

   /**
    * Creates the controller of the MIDlet; the first call also sets up the data access objects and the
    * commands, which stay for the life of the application.
    */
   public static AppConfig create(MIDlet midlet, String startClassName)
   {
      // The factory is static, so a later create reuses it and skips database and command setup;
      // only the controller is built again.
      if (DataAccessObjectFactory.instance == null)
      {
         DataAccessObjectFactory.instance = new DataAccessObjectFactory("sjs.me.mycrm.domain.dao.floggy.DAOImplFactory");
         try
         {
            DataAccessObjectFactory.instance.initializeDB();
         }
         catch (SQLException e)
         {
            // Rethrown unchecked with only the message; the factory is already set, so a later
            // create does not run initializeDB again.
            throw new RuntimeException(e.getMessage());
         }
         Commands.initialize();
      }
      instance = new AppConfig(midlet, startClassName);
      return instance;
   }

   public static AppConfig getInstance()
   {
      return instance;
   }

   public static MasterController getMasterController()
   {
      // Both accessors return the one instance, which is null before create.
      return instance;
   }

   public static MasterController getServices()
   {
      return instance;
   }

   public void start()
   {
      startFirstScreen();
   }

   /**
    * Writes what the persistence layer keeps in memory (its indexes) before the MIDlet ends.
    */
   public void destroy()
   {
      try
      {
         PersistableManager.getInstance().shutdown();
      }
      catch (Throwable th)
      {
         // A shutdown failure is only printed, so exit still goes on.
         th.printStackTrace();
      }
   }

   public void exit()
   {
      // Persistence is shut down before the superclass exit runs.
      destroy();
      super.exit();
   }
}
