package app.crm;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class FileUtil {

  /**
   * File access counts as supported only when the FileConnection version property is present.
   */
  public static boolean isSupported(){
    boolean supported = false;
    if ((System.getProperty("microedition.io.file.FileConnection.version") != null))
      supported = true;
      return supported;
  }

  /**
   * Adds "/" only when base lacks one: "root" and "a" give "root/a".
   */
  public static String joinPath(String base, String name){
    if (base.endsWith("/"))
      return base + name;
    else
      return base + "/" + name;
  }

  /**
   * Returns null when file access is unsupported or the directory cannot be created; otherwise
   * opens read-write and creates the directory if absent.
   */
  public static FileConnection openDirectory(String base, String name) throws IOException {
    if(!isSupported()) return null;
    String file = joinPath(base, name);
    // The caller owns the connection and must close it.
    FileConnection connection = (FileConnection)Connector.open("file:///"+file,Connector.READ_WRITE);
    try {
      if (!connection.exists())
        connection.mkdir();
    } catch (IOException e) { connection.close(); return null; }
    return connection;
  }

  /**
   * Returns null when unsupported or the file cannot be created; an existing file is opened as it is.
   */
  public static FileConnection createFile(String base, String name) throws IOException {
    if(!isSupported()) return null;
    String file = joinPath(base, name);
    FileConnection connection = (FileConnection)Connector.open("file:///"+file,Connector.READ_WRITE);
    try {
      if (!connection.exists())
        connection.create();
    } catch (IOException e) { connection.close(); return null; }
      return connection;
  }
  
  /**
   * Filled on first call and kept, so roots added later are not seen.
   */
  private static Vector roots = null;

  public static Vector listRoots(){
    if(!isSupported()) return null;
    if(roots == null){
      roots = new Vector();
      Enumeration rootsEnum = javax.microedition.io.file.FileSystemRegistry.listRoots();
      while(rootsEnum.hasMoreElements()) roots.addElement(rootsEnum.nextElement());
    }
    return roots;
  }

  /**
   * Probes only the first root; throws if the root list is empty.
   */
  public static boolean hasAccessibleRoot(){
    if(!isSupported()) return false;
    if(listRoots() == null) return false;
    boolean accessible = false;
    String rootName = (String) (listRoots().firstElement());
    FileConnection fconn = null;
    try{
      // Success means the root opened, and closed again, without an error.
      fconn = (FileConnection)Connector.open("file:///"+rootName,Connector.READ_WRITE);
      accessible = true;
      fconn.close();
    }
    catch(IOException ex){
      accessible = false;
    }
    catch(SecurityException e){
      accessible = false;
    }
    return accessible;
  }

  private FileUtil(){}
}
