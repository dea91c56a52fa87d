/*
 * Concrete note wrapper that NamedEntity creates for loaded notes; the constructors only delegate.
 */
package app.crm;

import sjs.me.mycrm.domain.note.Note;

/**
 * Wrapper for note details.
 */
public final class NoteRecordImpl extends NoteRecord {

  public NoteRecordImpl() {
    super();
  }

  public NoteRecordImpl(Note note) {
    super(note);  
  }
}
