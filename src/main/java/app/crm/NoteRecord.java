package app.crm;

import java.util.Date;

import sjs.me.mycrm.domain.note.Note;

import alravex.sql.SQLException;

/**
 * Wrapper class for a note.
 * Use this class to view, create or modify a note.
 */
public abstract class NoteRecord extends Entity {

  /**
   * Package-visible so NamedEntity.save can set the customer ID directly.
   */
  Note note = null;

  protected NoteRecord() {
    // A new record is obtained from the note DAO.
    this.note = daos.getNoteDao().create();
  }

  protected NoteRecord(Note note) {
    this.note = note;
  }

  /**
   * The note title.
   */
  public final String getTitle() {
    return note.getTitle();
  }

  public final void setTitle(String title) {
    note.setTitle(title);
  }

  /**
   * The note text.
   */
  public final String getContent() {
    return note.getContent();
  }

  public final void setContent(String content) {
    note.setContent(content);
  }

  /**
   *  The created datetime.
   */
  public final Date getCreatedAt() {
    return note.getCreatedAt();
  }

  /**
   *  The updated datetime.
   */
  public final Date getUpdatedAt() {
    return note.getUpdatedAt();
  }

  public final void delete() throws SQLException {
    // Only marks the note as DELETE. The DAO save performs the removal.
    note.setDMLType(DmlType.DELETE);
    save();
  }

  /**
   * Saves note.
   * <p>
   * @throws SQLException
   */
  public final void save() throws SQLException {
    daos.getNoteDao().save(note);
  }

  public final LocalizedString validate() {
    // title is mandatory
    if (note.getTitle() == null) {
      StringArg param = new StringArg("NOTE$TITLE", 0);
      return new LocalizedString("IS_MANDATORY", new StringArg[] { param });
    }

    return null;
  }
}
