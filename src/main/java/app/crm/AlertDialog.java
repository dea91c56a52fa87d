package app.crm;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Image;

/**
 * An Alert whose texts are given as label keys; the licence code gives literal texts.
 */
public class AlertDialog extends Alert
{
   /**
    * An alert titled by the text of a label key.
    */
   public AlertDialog(String titleKey)
   {
      super(Labels.getInstance().localize(titleKey));
   }

   /**
    * An alert showing the text of a label key.
    */
   public AlertDialog(String messageKey, Image image, AlertType type)
   {
      // No title; only the message text comes from the key.
      super(null, Labels.getInstance().localize(messageKey), image, type);
   }

   public AlertDialog(LocalizedString message, Image image, AlertType type)
   {
      // The message is formatted with its arguments when the alert is built.
      super(null, message.format(), image, type);
   }

   public AlertDialog(String title, String text, AlertType type)
   {
      // Both texts are used as given, not looked up, and there is no image.
      super(title, text, null, type);
   }

   /**
    * Shows the text of a label key as the message.
    */
   public void setMessageText(String key)
   {
      setString(Labels.getInstance().localize(key));
   }
}
