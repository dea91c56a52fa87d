/*
 * Declares no members, so every NoteDao method comes from AbstractNoteDao.
 */
package app.crm;

public final class NoteDaoImpl extends AbstractNoteDao implements NoteDao {
}
