/*
 * Reads the IMEI and IMSI from Motorola system properties first, falls back to the inherited
 * lookup, and keeps each value once found.
 */
package app.crm;

final class MotorolaDeviceInfo extends DefaultDeviceInfo {
  
  public MotorolaDeviceInfo () {
    super ();
  }
  
  public final String getImei () {
    if (imei == null) {
      imei = System.getProperty ("com.motorola.imei");
      if (imei == null)
        imei = super.getImei ();
      normalizeImei ();
   }
    
    return imei;    
  }

  public final String getImsi () {
    if (imsi == null) {
      imsi = System.getProperty ("com.motorola.imsi");
      if (imsi == null)
        imsi = super.getImsi ();
      
      // Both lookups may come back empty, and then no normalizing is done.
      if (imsi != null)
        imsi = normalizeId (imsi);
    }
      
    return imsi;
  }
  
  /**
   * These phones need the request body flushed before the response is read.
   */
  public final boolean isFlushEnabled () {
    return true;    
  }
}
