/*
 * Works out which platform the device reports and which key codes its soft, options, clear and
 * special keys use. One instance is built when the class loads. The constructor settles platform
 * first, because each detect method branches on that string, and then runs the detections.
 * Detection reads upper-cased names from Canvas.getKeyName and matches substrings such as "SOFT",
 * "1" or "LEFT"; elsewhere it returns hard-coded codes per platform. Each detector catches
 * Throwable, so a probe the device rejects yields a fixed fallback code instead of an error.
 */
package app.crm;

import javax.microedition.lcdui.Canvas;

public final class DeviceKeys {

  private static final DeviceKeys instance = new DeviceKeys();
  private final Canvas canvas = new BlankCanvas();
  private final String platform;

  public static DeviceKeys getInstance() { return instance; }

  private DeviceKeys() {
    platform = detectPlatform();
    detectLeftSoftKey();
    detectRightSoftKey();
    detectOptionsKey();
    detectClearKey();
    detectSpecialKey();
  }

  // only Sony Ericsson devices get a special key code
  private int detectSpecialKey(){
    int key = 0;
    try {
      if(platform.equals("motorola")) {
      } else if(platform.equals("nokia")) {
      } else if(platform.equals("samsung")) { 
      } else if(platform.equals("siemens")) { 
      } else if(platform.equals("SE")) { 
        key = -11;
      }
    } catch (Throwable t) { }
    return key;
  }
  
  private int detectClearKey() {
    // If getKeyName throws or returns null, the catch leaves key at this -8, even on a platform
    // whose branch would have set 0.
    int key = -8;
    String upper;
    try {
      if (platform.equals("motorola")) {
        key = 0;
      } else if(platform.equals("nokia")) {
        upper = canvas.getKeyName(-8).toUpperCase();
        key = upper.indexOf("CLEAR") >= 0 ? -8 : -8;
      } else if(platform.equals("samsung")) { 
        // This branch alone gives 0 when the name of code -8 lacks "CLEAR".
        upper = canvas.getKeyName(-8).toUpperCase();
        key = upper.indexOf("CLEAR") >= 0 ? -8 : 0;
      } else if(platform.equals("siemens")) { 
        key = 0;
      } else if(platform.equals("SE")) {
        upper = canvas.getKeyName(-8).toUpperCase();
        if (upper.indexOf("CLEAR") >= 0) key = -8;
        else if (upper.indexOf("C") >= 0) key = -8;
        else { key = -8; }
      } else {
        // Platforms without a branch here, including "NA", get 0.
        key = 0;
      }
    } catch(Throwable t) { }
    return key;
  }

  /**
   * Returns the first candidate code whose key name reads as a soft key with "1" or "LEFT"; every
   * path that finds nothing, and any Throwable, ends at -6.
   */
  private int detectLeftSoftKey() {
    int key = -6;
    try {
      if(platform.equals("motorola")) {
        // Each probe defaults to an empty name, so a code the canvas rejects just fails every
        // match. Names with "1" win over names with "LEFT", and within each group the probe order
        // is -21, 21, -20.
        String sk1 = "";
        try { sk1 = canvas.getKeyName(-21).toUpperCase(); } catch(IllegalArgumentException ex) {/* not suppor -21 key */}
        String sk2 = "";
        try { sk2 = canvas.getKeyName(21).toUpperCase(); } catch(IllegalArgumentException ex) {/* not suppor 21 key */}
        String sk3 = "";
        try { sk3 = canvas.getKeyName(-20).toUpperCase(); } catch(IllegalArgumentException ex) {/* not suppor -20 key */}
        if(sk1.indexOf("SOFT")>=0 && sk1.indexOf("1")>=0) return -21;
        else if(sk2.indexOf("SOFT")>=0 && sk2.indexOf("1")>=0) return 21;
        else if(sk3.indexOf("SOFT")>=0 && sk3.indexOf("1")>=0) return -20;
        else if(sk1.indexOf("SOFT")>=0 && sk1.indexOf("LEFT")>=0) return -21;
        else if(sk2.indexOf("SOFT")>=0 && sk2.indexOf("LEFT")>=0) return 21;
        else if(sk3.indexOf("SOFT")>=0 && sk3.indexOf("LEFT")>=0) return -20;
      } else if(platform.equals("nokia")) {
        return -6;
      } else if(platform.equals("samsung")) { 
        return -6; 
      } else if(platform.equals("siemens")) {
        // Only code -1 is checked; a name that does not match leaves key at -6.
        String upper = canvas.getKeyName(-1).toUpperCase();
        if (upper.indexOf("SOFT") >= 0) {
          if (upper.indexOf("1") >= 0) key = -1;
          else if(upper.indexOf("LEFT") >= 0) key = -1;
        }
      } else if(platform.equals("SE")) {
        return -6;
      } else if(platform.equals("NA")) {
        // Scans -125 through 125 and stops at the first soft-key name with "1" or "LEFT", so the
        // lowest matching code wins; no match keeps -6.
        for(int i = -125; i <= 125; i++) {
          // Code 0 is skipped and 1 is checked in its place.
          if(i == 0) i++;
          // A code the canvas rejects leaves an empty name and the scan goes on.
          String upper = "";
          try { upper = canvas.getKeyName(i).toUpperCase(); } catch(IllegalArgumentException ex) {/* not supported key */}
          if (upper.indexOf("SOFT") >= 0) {
            if (upper.indexOf("1") >= 0) { key = i; break; }
            else if (upper.indexOf("LEFT") >= 0) { key = i; break; }
          }      
        }
      }
      // key never becomes 0 on these paths, so this returns either the found code or -6.
      if(key != 0) return key;
    } catch (Throwable t) { }
    return -6;
  }


  /**
   * Returns the probed code only when its name contains "SOFT", and 0 otherwise, for platforms
   * without a branch, or when getKeyName throws; "SE" gets -10 without probing.
   */
  private int detectOptionsKey() {
    int key = 0;
    try {
      if(platform.equals("motorola")) {
        key = canvas.getKeyName(-23).toUpperCase().indexOf("SOFT") >= 0 ? -23 : 0;
      } else if(platform.equals("nokia")) {
        key = canvas.getKeyName(-5).toUpperCase().indexOf("SOFT") >= 0 ? -5 : 0;
      } else if(platform.equals("samsung")) { 
        key = 0; 
      } else if(platform.equals("siemens")) { 
        key = 0;
      } else if(platform.equals("SE")) {
        return -10;
      }
    } catch(Throwable t) { }
    return key;
  }

  /**
   * A missing microedition.platform property makes indexOf throw on null, and the catch drops to
   * the probes below. Class.forName is then tried on vendor API classes in a fixed order,
   * returning the platform string tied to the first class that loads, so earlier probes win when
   * several would match. "NA" means nothing matched.
   */
  private String detectPlatform() {
    // the platform property may be missing on some devices
    try {
      if (System.getProperty("microedition.platform").indexOf("Nokia")!= -1) {
        return "nokia";
      } else if (System.getProperty("microedition.platform").indexOf("SonyEricsson") != -1) {
        return "SE";
      }
    } catch (Throwable t0) { }
    try {
      Class.forName("com.samsung.util.Vibration");
      return "samsung";
    } catch (Throwable t) {
      try {
        Class.forName("com.motorola.multimedia.Vibrator");
        return "motorola";
      } catch (Throwable t2) {
        try {Class.forName("com.motorola.graphics.j3d.Effect3D");
          return "motorola";
        } catch (Throwable t3) {
          try {Class.forName("com.motorola.multimedia.Lighting");
            return "motorola";
          } catch (Throwable t4) {
            try {Class.forName("com.motorola.multimedia.FunLight");
              return "motorola";
            } catch (Throwable t5) {
              // The 21 probe runs only if the -21 call throws, and -20 only if 21 throws too; a
              // -21 name without "SOFT" skips both and moves on to the next class probe.
              try {
                String upper = canvas.getKeyName(-21).toUpperCase();
                if (upper.indexOf("SOFT")>= 0) return "motorola";
              } catch (Throwable t6) {
                try {
                  String upper = canvas.getKeyName(21).toUpperCase();
                  if (upper.indexOf("SOFT")>= 0) return "motorola";
                } catch (Throwable t7) {
                  try {
                    String upper = canvas.getKeyName(-20).toUpperCase();
                    if (upper.indexOf("SOFT")>= 0) return "motorola";
                  } catch (Throwable t8) { }
                }
              }
              try {Class.forName("com.siemens.mp.io.File");
                return "siemens";
              } catch (Throwable t10) {
                try {Class.forName("mmpp.media.MediaPlayer");
                  return "LG";
                } catch (Throwable t11) {
                  try {Class.forName("mmpp.phone.Phone");
                    return "LG";
                  } catch (Throwable t14) {
                    try {Class.forName("mmpp.lang.MathFP");
                      return "LG";
                    } catch (Throwable t8) {
                      try {Class.forName("mmpp.media.BackLight");
                        return "LG";
                      } catch (Throwable t9) {
                        return "NA";
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  public final String getPlatform() { return platform; }
  
  /**
   * Unlike the left-key detector this starts at 0, so a branch that matches nothing returns 0,
   * while a Throwable returns -7.
   */
  private int detectRightSoftKey() {
    int key = 0;
    try {
      if(platform.equals("motorola")) {
        // Names with "2" are checked before names with "RIGHT", and within each group the probe
        // order is -22, 21, 22.
        String sk1 = "";
        try { sk1 = canvas.getKeyName(21).toUpperCase(); } catch(IllegalArgumentException ex) {/* not suppor 21 key */}
        String sk2 = "";
        try { sk2 = canvas.getKeyName(-22).toUpperCase(); } catch(IllegalArgumentException ex) {/* not suppor -22 key */}
        String sk3 = "";
        try { sk3 = canvas.getKeyName(22).toUpperCase(); } catch(IllegalArgumentException ex) {/* not suppor 22 key */}
        if(sk2.indexOf("SOFT")>=0 && sk2.indexOf("2")>=0) return -22;
        else if(sk1.indexOf("SOFT")>=0 && sk1.indexOf("2")>=0) return -22;
        else if(sk3.indexOf("SOFT")>=0 && sk3.indexOf("2")>=0) return 22;
        else if(sk2.indexOf("SOFT")>=0 && sk2.indexOf("RIGHT")>=0) return -21;
        else if(sk1.indexOf("SOFT")>=0 && sk1.indexOf("RIGHT")>=0) return 22;
        else if(sk3.indexOf("SOFT")>=0 && sk3.indexOf("RIGHT")>=0) return -22;
      } else if(platform.equals("nokia")) {
        return -7;
      } else if(platform.equals("samsung")) { 
        return -7; 
      } else if(platform.equals("siemens")) {
        // Only -4 is probed; it needs "SOFT" together with "4" or "RIGHT".
        String upper = canvas.getKeyName(-4).toUpperCase();
        if (upper.indexOf("SOFT") >= 0) {
          if (upper.indexOf("4") >= 0) key = -4;
          else if(upper.indexOf("RIGHT") >= 0) key = -4;
        }
      } else if(platform.equals("SE")) {
        return -7;
      } else if(platform.equals("NA")) {
        // Same -125 to 125 scan as for the left key, returning the first soft-key name with "2",
        // "4" or "RIGHT"; no match falls through to 0.
        for (int i = -125; i <= 125; i++) {
          if(i == 0) i++;
          String upper = "";
          try { upper = canvas.getKeyName(i).toUpperCase(); } catch(IllegalArgumentException ex) {/* not supported key */}
          if (upper.indexOf("SOFT") >= 0) {
            if (upper.indexOf("2") >= 0) return i;
            else if (upper.indexOf("4") >= 0) return i;
            else if (upper.indexOf("RIGHT") >= 0) return i;
          }
        }
      }
    } catch (Throwable t) { return -7; }
    return key;
  }
}
