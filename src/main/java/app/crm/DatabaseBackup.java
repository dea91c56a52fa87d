package app.crm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import sjs.me.mycrm.domain.property.Property;

import alravex.sql.SQLException;

/*
 * Writes the database to a backup file and restores it from there.
 */
public abstract class DatabaseBackup {
  private static DaoFactory factory = null;

  // folder below which the sjs/mycrm backup folders lie
  private String rootPath = null;

  // changes when path is received from property table
  private String storedPath = null;

  private Date lastBackup = null;

  private String version = null;

  /**
   * Reads the stored backup path and the last backup time from the property table; the time is
   * stored as milliseconds in text.
   */
  public DatabaseBackup(final String aVersion) throws SQLException {

    version = aVersion;
    factory = DataAccessObjectFactory.getInstance();
    Property nextPath = factory.getPropertyDao().findByKey(
        "50291745056191594588552575363866");

    if (nextPath != null) {
      storedPath = nextPath.getValue();
      rootPath = storedPath;
    }

    // get latest backup date
    Property nextDate = factory.getPropertyDao().findByKey(
        "08687807452586996081904665419568");

    if (nextDate != null) {
      // A non-numeric stored value throws NumberFormatException from this constructor.
      lastBackup = new Date(Long.parseLong(nextDate.getValue()));
    }

  }

  /**
   * Writes header, version, data, extra data and footer, then reads the file back before recording
   * the backup.
   */
  public final void backup() {
    try {
      // open the backup folders and create the backup file
      DataOutputStream output = null;
      FileConnection backupFile = null;

      Connection currentFile = FileUtil.openDirectory(rootPath, "sjs/");

      if (currentFile == null) {
        // no backup folder, output stays null
      } else {
        currentFile.close();

        String sjsPath = FileUtil.joinPath(rootPath, "sjs/");

        currentFile = FileUtil.openDirectory(sjsPath, "mycrm/");

        if (currentFile == null) {
          // no backup folder, output stays null
        } else {

          currentFile.close();

          String mycrmPath = FileUtil.joinPath(sjsPath, "mycrm/");

          currentFile = FileUtil.createFile(mycrmPath, "database.bkp");

          if (currentFile == null) {
            // no backup file, output stays null
          } else {

            currentFile.close();

            String filePath = FileUtil.joinPath(mycrmPath, "database.bkp");

            backupFile = (FileConnection) Connector.open(
                "file:///" + filePath, Connector.READ_WRITE);

            OutputStream currentStream = backupFile.openOutputStream();
            output = new DataOutputStream(currentStream);

          }
        }
      }

      if (output == null) {
        throw new IOException("Unable to create the backup file");
      }
      // write out header
      output.writeUTF("#HEADER#");
      // write out version
      output.writeUTF(version);
      // write out data
      writeData(output);
      // write out other stuff (manually calculated)
      writeExtra(output);
      // write out footer - integrity validation
      output.writeUTF("#FOOTER#");
      output.flush();
      output.close();
      backupFile.close();

      // read the backup back with clearFirst = true immediately after
      // finishing it
      this.readBackup(true);

      // must do this after the above read, so the date depends on when we
      // go through an entire backup/restore cycle successfully
      this.recordBackup(rootPath, new Date(System.currentTimeMillis()));

    } catch (Throwable t) {
      // Checked exceptions escape here without being declared.
      throw rethrowUnchecked(t);
    }
  }

  // must be overriden to write class-specific data, inherit in children only
  protected abstract void writeData(DataOutputStream output) throws SQLException;

  // writes further data after the class-specific data
  protected abstract void writeExtra(DataOutputStream output) throws IOException, SQLException;

  protected abstract void clearData() throws SQLException;

  public final String getStoredPath() {
    return storedPath;
  }

  public final Date getLastBackup() {
    return lastBackup;
  }

  /**
   * Validates the whole file before clearData runs, so a bad backup leaves the existing data in
   * place; the last backup date stays the same.
   */
  public final void restore() throws SQLException {

    readBackup(true);
    clearData();
    readBackup(false);
    recordBackup(rootPath, lastBackup);
  }

  // reads in a database backup
  private void readBackup(final boolean clearFirst) {
    try {
      DataInputStream input = null;

      // open up the backup
      try {

        String backupPath = FileUtil.joinPath(FileUtil.joinPath(FileUtil
            .joinPath(rootPath, "sjs/"),
            "mycrm/"), "database.bkp");

        FileConnection currentFile = (FileConnection) Connector.open(
            "file:///" + backupPath, Connector.READ);
        InputStream currentStream = currentFile.openInputStream();
        input = new DataInputStream(currentStream);

        // read and validate header:
        if (!"#HEADER#".equals(input.readUTF())) {
          throw new IOException("An integrity issue was found with the"
              + " backup file");
        }

        // version should match that of the software
        String backupVersion = input.readUTF();

        if (!backupVersion.equals(version)) {
          throw new IOException("The versions of the backup and the"
              + " database do not match");
        }

        // read data
        readData(input, clearFirst);

        // read and validate footer:
        if (!"#FOOTER#".equals(readFooter(input, clearFirst))) {
          throw new IOException("An integrity issue was found with the"
              + " backup file");
        }

        // otherwise, try to close the file
        input.close();
        currentFile.close();

      } catch (SQLException ex) {

        if (input != null) {
          input.close();
        }

        throw new SQLException(ex.getMessage());

      } catch (IOException e) {
        if (input != null) {
          input.close();
        }

        throw new IOException(e.getMessage());
      }
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  // must be overriden to read class-specific data, inherit in children only
  // object records must be read and saved to db here
  protected abstract void readData(DataInputStream input, boolean autoClear)
      throws IOException, SQLException;

  // must be overriden to return the footer read from the backup
  protected abstract String readFooter(DataInputStream input, boolean autoClear)
      throws IOException, SQLException;

  // writes new properties to db immediately after the backup writes out
  private void recordBackup(final String newPath, final Date newDate)
  // set last backup and stored path
      throws SQLException {

    // store the new values to the class
    storedPath = newPath;

    // write user's value to property table
    PropertyRecord pathProp = new PropertyRecord(factory.getPropertyDao()
        .newTransientProperty());
    pathProp.setKey("50291745056191594588552575363866");
    pathProp.setValue(storedPath);
    pathProp.save();

    lastBackup = newDate;

    // write to property table, unless no backup date was ever recorded
    if (lastBackup != null) {
      PropertyRecord dateProp = new PropertyRecord(factory.getPropertyDao()
          .newTransientProperty());
      dateProp.setKey("08687807452586996081904665419568");
      dateProp.setValue(Long.toString(lastBackup.getTime()));
      dateProp.save();
    }

  }

  public final void setRootPath(final String value) {
    rootPath = value;
  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
    throw (T) thrown;
  }

}
