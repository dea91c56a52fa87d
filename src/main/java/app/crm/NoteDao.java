package app.crm;

import java.util.Vector;

import sjs.me.mycrm.domain.note.Note;

import alravex.sql.SQLException;

public interface NoteDao {

	/**
	 * Returns a new Note that has not been saved yet.
	 */
	Note create();

	/**
	 * Save or update given object.
	 * 
	 * @param obj
	 * @throws SQLException
	 */
	void save(Note obj) throws SQLException;


	/**
	 * Retrieve the notes of a customer.
	 * 
	 * @param customerId
	 * @return Vector of notes
	 * @throws SQLException
	 */
	Vector findByCustomerId(Integer customerId) throws SQLException;

	/**
	 * Returns a new Note marked for INSERT that has not been saved yet.
	 * 
	 * @return Note object
	 */
	Note createWithoutDefaults();

}
