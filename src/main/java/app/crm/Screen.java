package app.crm;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;

/**
 * A Screen is one step of the application's screen flow, shown and released through a MasterController.
 */
public abstract class Screen
{
   /**
    * Create the Displayable of the Screen.
    *
    * @return a Displayable that can be displayed.
    */
   protected abstract Displayable createDisplayable();

   /**
    * Constructor.
    *
    * <p>Creates a Screen and sets the MasterController.</p>
    *
    * @param controller reference to a MasterController.
    */
   public Screen(MasterController controller)
   {
      // sharedState is static, so each new Screen resets it for all screens.
      this.controller = controller;

      sharedState = ResourceProperties.getInstance();
      Labels.getInstance();
   }

   /**
    * Get the MasterController.
    *
    * @return reference to the MasterController for the Screen.
    */
   public final MasterController getController()
   {
      return controller;
   }

   public static final ResourceProperties getShared()
   {
      return sharedState;
   }

   /**
    * Builds one flag per entry because setSelectedFlags needs an array exactly as long as the
    * choice; an empty choice gets an empty array.
    */
   public static void selectAll(Choice choice, boolean selected)
   {
      boolean[] selectedFlags = new boolean[choice.size()];

      for (int index = 0; index < selectedFlags.length; ++index)
         selectedFlags[index] = selected;

      choice.setSelectedFlags(selectedFlags);
   }

   /**
    * Does nothing when getSelectedIndex() returns -1, which means no entry is selected.
    */
   public static void toggleSelected(Choice choice, boolean selected)
   {
      if (choice.getSelectedIndex() >= 0)
         choice.setSelectedIndex(choice.getSelectedIndex(), selected);
   }

   /**
    * Cancel the Screen by returning to the previous Screen.
    */
   public void cancel()
   {
      back();
   }

   /**
    * Release this Screen to conserve resources.
    */
   public void release()
   {
      commandListener = null;
      progressAlert = null;
      // Static field: releasing any one screen clears it for every screen until another screen is
      // constructed.
      sharedState = null;
   }

   /**
    * Return to the previous Screen.
    */
   public void back()
   {
      controller.pop();
   }

   /**
    * Make the screen current, that is, cause it to be shown.
    */
   public abstract void show();

   /**
    * Run a Runnable in a separate thread, first showing a progress alert if a message is given.
    *
    * @param task the Runnable that is to be run in a separate thread.
    * @param progressMessage message to show in the progress alert; can be null in which case no alert is shown.
    */
   public final void runWithProgress(final Runnable task, String progressMessage)
   {
      // The progress alert is built once per screen, up to the next release().
      if (progressAlert == null)
      {
         Image image = IconCache.getInstance().getIcon("ALERT$INFO");
         progressAlert = new AlertDialog("", image, AlertType.INFO);
         Gauge gauge = new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
         try
         {
            progressAlert.setIndicator(gauge);
         }
         catch (IllegalArgumentException e)
         {
            // MicroEmulator refuses any Gauge as an indicator; the alert is shown without it.
         }
         progressAlert.setTimeout(Alert.FOREVER);
         // The alert gets a placeholder command and a listener that does nothing, so choosing the
         // command keeps the alert on screen instead of dismissing it.
         progressAlert.setCommandListener(new NoOpCommandListener());
         Command command = new Command("", Command.SCREEN, 10);
         progressAlert.addCommand(command);
      }

      // With a null message no alert is shown and the task simply starts.
      if (progressMessage != null)
      {
         progressAlert.setMessageText(progressMessage);
         // Shown before the task starts, so the task's own screen always comes after it; a canvas
         // putting the alert up from its first paint() could do so after the task had finished.
         controller.show(progressAlert);
      }

      // setCurrent() only queues the alert, so the task starts from the same queue, after it.
      Display.getDisplay(controller.midlet).callSerially(new Runnable()
      {
         public void run()
         {
            (new Thread(task)).start();
         }
      });
   }

   static MasterController getControllerOf(Screen screen)
   {
      return screen.controller;
   }

   CommandListener commandListener = null; /** Handles command events. */
   public AlertDialog alert = null;
   protected static ResourceProperties sharedState = null; /** Shared state object. */
   public MasterController controller = null; /** Reference to the MasterController. */
   private AlertDialog progressAlert = null;
}
