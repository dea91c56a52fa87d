package app.crm;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * MasterController controls the flow of screens for the application.
 */
public abstract class MasterController
{
   /**
    * Constructor.
    *
    * <p>Creates a MasterController for an application that will show the first screen for the application when the
    * {@link #startFirstScreen()} method is called.</p>
    *
    * @param midlet  reference to the MIDlet managed by the MasterController.
    * @param startClassName name of the Screen subclass that startFirstScreen() creates and shows first; the class
    * must extend Screen.
    */
   public MasterController(MIDlet midlet, String startClassName)
   {
      // Constructing the controller never shows anything; the first screen appears only once
      // startFirstScreen() runs, directly or through startIfPending().
      this.midlet = midlet;
      this.startClassName = startClassName;
      screenStack = new Vector();
   }

   /**
    * Runs startFirstScreen() before any navigation call when startPending is set, so the stack and
    * the first screen exist before anything is pushed or shown.
    */
   private void startIfPending()
   {
      if (startPending)
         startFirstScreen();
   }

   /**
    * Show (set as the current screen) a Displayable.
    *
    * @param displayable a Displayable to display.
    */
   public final void show(Displayable displayable)
   {
      // Display failures and a null Displayable go to handleError(), so show() never throws to the
      // caller.
      startIfPending();

      try
      {
         if (displayable != null)
            Display.getDisplay(midlet).setCurrent(displayable);
         else
            handleError(new RuntimeException("MasterController.display(): Displayable cannot be null"));
      }

      catch (Throwable th)
      {
         handleError(th);
      }
   }

   /**
    * Show an alert with a particular view behind it.
    *
    * @param alert an Alert to display.
    * @param displayable a Displayable to use as the background for the Alert.
    */
   public final void showAlert(Alert alert, Displayable displayable)
   {
      // Both arguments are checked separately so the error text names the one that was null;
      // setCurrent(alert, displayable) needs a background to return to.
      startIfPending();

      try
      {
         if (alert == null)
            handleError(new RuntimeException("MasterController.display(): Alert cannot be null"));
         else if (displayable == null)
            handleError(new RuntimeException("MasterController.display(): Displayable cannot be null"));
         else
            Display.getDisplay(midlet).setCurrent(alert, displayable);
      }

      catch (Throwable th)
      {
         handleError(th);
      }
   }

   /**
    * Returns the alert used to show errors, creating it on first use.
    *
    * <p>The alert has a timeout of FOREVER (no timeout) and <i>must</i> be dismissed by the user.</p>
    *
    * @return an Alert with default settings for displaying an error message.
    */
   public final AlertDialog getErrorAlert()
   {
      // Built once and reused, so each handleError() call only replaces the message text.
      if (errorAlert == null)
      {
         errorAlert = new AlertDialog("ALERT$ERROR");

         // The image may or may not have been specified, so don't depend on it.
         try
         {
            // A missing or failing icon lookup is ignored so the alert can still be shown without
            // an image.
            errorAlert.setImage(IconCache.getInstance().getIcon("ALERT$ERROR"));
         }
         catch (Throwable th)
         {
         }

         errorAlert.setTimeout(Alert.FOREVER);
         errorAlert.setType(AlertType.ERROR);
      }

      return errorAlert;
   }

   /**
    * Gracefully handles exceptions thrown during the execution of the application.
    *
    * @param throwable a Throwable that describes the error condition.
    */
   public final void handleError(Throwable throwable)
   {
      // The stack is emptied first so that after the error only the first screen remains and back
      // navigation returns there.
      screenStack.removeAllElements();
      Runtime.getRuntime().gc();

      // Without a first screen there is nothing to show the error over, so the MIDlet exits.

      if (currentScreen == null)
      {
         throwable.printStackTrace();
         // Before startFirstScreen() has created a screen, nothing can host the alert, so the
         // error is printed and the MIDlet ends.
         midlet.notifyDestroyed();
      }
      else
      {
         // The first screen becomes the sole stack entry and the background of the error alert.
         screenStack.addElement(currentScreen);
         getErrorAlert().setString(throwable.toString());
         showAlert(errorAlert, currentScreen.createDisplayable());
      }
   }

   /**
    * Show a new screen that is part of a stack of sequential screens.
    *
    * @param screen the new Screen to display.
    */
   public final void push(Screen screen)
   {
      startIfPending();

      try
      {
         // The screen is on the stack before show() runs, so a failing show() still leaves it
         // there until handleError() clears the stack.
         screenStack.addElement(screen);
         screen.show();
      }

      catch (Throwable th)
      {
         handleError(th);
      }
   }

   /**
    * Show the previous screen from the stack of sequential screens.
    */
   public final void pop()
   {
      startIfPending();

      try
      {
         // The bottom screen is never released or removed, so pop() on a single-entry stack shows
         // that screen again.
         if (screenStack.size() > 1)
         {
            ((Screen)screenStack.lastElement()).release();
            screenStack.removeElementAt(screenStack.size() - 1);
            Runtime.getRuntime().gc();
         }

         Screen currentScreen = null;

         if (screenStack.size() > 0)
            currentScreen = (Screen)screenStack.lastElement();

         // This throws only when the stack is empty; handleError() then falls back to the first
         // screen.
         currentScreen.show();
      }

      catch (Throwable th)
      {
         handleError(th);
      }
   }

   /**
    * Exit the application.
    */
   public void exit()
   {
      try
      {
         // Screens are dropped without release(), since the MIDlet is ending.
         screenStack.removeAllElements();
         midlet.notifyDestroyed();
      }

      catch (Throwable th)
      {
         handleError(th);
      }
   }

   /**
    * Show the first screen for the application.
    */
   public void startFirstScreen()
   {
      try
      {
         // Cleared first so the push() below does not call back into startFirstScreen() through
         // startIfPending().
         startPending = false;
         // The class is loaded by name and needs a public no-argument constructor; a missing class
         // or a failed cast goes to handleError(), which exits when currentScreen is still null.
         currentScreen = (Screen)Class.forName(startClassName).newInstance();
         screenStack.removeAllElements();
         Runtime.getRuntime().gc();
         push(currentScreen);
      }

      catch (Throwable th)
      {
         handleError(th);
      }
   }

   public MIDlet midlet = null; /** Reference to the MIDlet that MasterController is providing services for. */
   private Vector screenStack = null; /** Stack of sequential screens. */
   private AlertDialog errorAlert = null; /** Alert used by handleError() to show errors. */
   private Screen currentScreen = null; /** The first screen of the application. */
   private String startClassName = null; /** The name of the class that is used to start the application. */
   public boolean startPending = false; /** Set true if startFirstScreen needs to be called first. */
}
