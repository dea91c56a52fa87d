/*
 * Checked I/O exception, with or without a detail message, for inflate failures.
 */
package app.crm;

import java.io.IOException;

public final class InflateException extends IOException {

   public InflateException() {
      super();
   }

   public InflateException(String s) {
      super(s);
   }
}
