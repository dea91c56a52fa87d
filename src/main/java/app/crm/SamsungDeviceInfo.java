/*
 * Device info that reads the IMEI and IMSI from vendor system properties and falls back to the
 * inherited lookup when a property is absent. Each value is cached after the first call.
 */
package app.crm;

final class SamsungDeviceInfo extends DefaultDeviceInfo
{
   public SamsungDeviceInfo()
   {
   }

   public final String getImei()
   {
      // Null means the value is not cached yet, so the lookup runs again on every call until it
      // yields a value.
      if (imei == null)
      {
         // This is the first time to run the method.

         imei = System.getProperty("com.samsung.imei");

         if (imei == null)
            imei = super.getImei();

         normalizeImei();
      }

      return imei;
   }

   public final String getImsi()
   {
      if (imsi == null)
      {
         imsi = System.getProperty("com.samsung.imsi");

         if (imsi == null)
            imsi = super.getImsi();

         // If both lookups give null, the field stays null and the next call repeats them.
         if (imsi != null)
            imsi = normalizeId(imsi);
      }

      return imsi;
   }

   public final boolean isFlushEnabled()
   {
      return false;
   }
}
