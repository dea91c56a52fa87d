package app.crm;

import javax.microedition.lcdui.Displayable;

/**
 * A TextScreen is a Screen for displaying text.
 */
public final class TextScreen extends Screen
{
   /**
    * A LocalizedString message makes createForm() use the two-argument TextForm constructor.
    */
   public TextScreen(MasterController controller, String title, LocalizedString text)
   {
      super(controller);
      this.title = title;
      message = text;
      // Not passed to TextForm when the text is a LocalizedString.
      contentType = 2;
   }

   public TextScreen(MasterController controller, String title, String text)
   {
      super(controller);
      this.text = text;
      this.title = title;
      contentType = TextForm.LITERAL_STRING;
   }

   protected final Displayable createDisplayable()
   {
      return createForm();
   }

   private TextForm createForm()
   {
      // Built once on first use; show() and createDisplayable() return the same form afterwards.
      if (form == null)
      {
         if (message == null)
            form = new TextForm(title, text, contentType);
         else
            form = new TextForm(title, message);

         form.addCommand(Commands.getInstance().getBack());
         form.setCommandListener(new TextScreenCommandListener(this));
      }

      return form;
   }

   /**
    * Make the screen current, that is, cause it to be shown.
    */
   public final void show()
   {
      controller.show(createForm());
   }

   private String title = null;
   private LocalizedString message = null;
   private String text = null;
   private TextForm form = null;
   private int contentType = 0;
}
