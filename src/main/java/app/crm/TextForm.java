package app.crm;

import javax.microedition.lcdui.Form;

/**
 * A TextForm is a Form that shows lines of text.
 */
public class TextForm extends Form
{
   /**
    * Constructor.
    *
    * <p>Creates textual form with the given content.</p>
    *
    * @param titleId prefix to pass to Labels to get the Form title.
    * @param text content of the form passed as a string.
    * @param type LOCALIZE to localize the text first, LITERAL_STRING to use it as it is.
    */
   public TextForm(String titleId, String text, int type)
   {
      this(titleId);

      switch (type)
      {
      case LOCALIZE:
         appendText(Labels.getInstance().localize(text));
         break;

      case LITERAL_STRING:
         appendText(text);
         break;

      default:
         // Any other type, such as the 2 used by TextScreen, raises AppException.
         throw new AppException("contentType");
      }
   }

   /**
    * Constructor.
    *
    * <p>Creates textual form based on the specified title and content.</p>
    *
    * @param titleId prefix to pass to Labels to get the Form title.
    * @param text content of the form that can contain line separators.
    */
   public TextForm(String titleId, LocalizedString text)
   {
      this(titleId);
      appendText(text.format());
   }

   public TextForm(String titleId)
   {
      super(Labels.getInstance().localize(titleId));
   }

   private void appendText(String text)
   {
      // A "|" in the text starts a new line; "a|b" gives two lines.
      DelimitedTokens delimitedTokens = new DelimitedTokens(text, "|", (byte)0);

      while (delimitedTokens.hasMoreElements())
      {
         // Create a StringItem for each line of text.

         append((String)delimitedTokens.nextToken());
         // Each line is followed by its own line break.
         append("\n");
      }
   }

   public static final int LOCALIZE = 0;
   public static final int LITERAL_STRING = 1;
}
