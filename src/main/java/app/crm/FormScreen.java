package app.crm;

import javax.microedition.lcdui.Displayable;

/**
 * A FormScreen is a Screen that contains a TextForm.
 */
public abstract class FormScreen extends Screen
{
   /**
    * Constructor.
    *
    * <p>Creates a FormScreen and sets the MasterController.</p>
    *
    * @param controller reference to a MasterController.
    */
   public FormScreen(MasterController controller)
   {
      super(controller);

      // sharedState is static in Screen, so this resets the one shared field for every screen.
      sharedState = ResourceProperties.getInstance();
      // Called only for its side effect of creating the Labels instance before any form is
      // localized.
      Labels.getInstance();
      commands = Commands.getInstance();
      commandListener = new ScreenCommandListener(this);
   }

   /**
    * Create the TextForm that will be displayed in this Screen.
    *
    * @return a TextForm that can be displayed.
    */
   public abstract TextForm createForm();

   /*
    * Returns the TextForm for the Screen; it is null until getForm() has created it.
    *
    * @return the TextForm of the Screen.
    */
   public final Displayable createDisplayable()
   {
      return form;
   }

   /**
    * Creates the form on first call and adds the back and search commands once; later calls return
    * the same form.
    */
   public final TextForm getForm()
   {
      if (form == null)
      {
         form = createForm();
         // The listener is attached before the commands so that every command on the form reaches
         // this screen.
         form.setCommandListener(commandListener);
         form.addCommand(commands.getBack());
         form.addCommand(commands.getSearch());
      }

      return form;
   }

   /**
    * Handle the result taken from the form when the search command is chosen.
    */
   public abstract void handleResult(Object result);

   public final void release()
   {
      // This clears the static field shared by all screens, not just this one.
      sharedState = null;
      super.release();
   }

   /**
    * Display the TextForm for the Screen.
    */
   public final void show()
   {
      controller.show(getForm());
   }

   static Commands getCommands(FormScreen screen)
   {
      return screen.commands;
   }

   static TextForm getFormOf(FormScreen screen)
   {
      return screen.form;
   }

   private Commands commands = null;
   private TextForm form = null;
}
