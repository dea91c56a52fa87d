/*
 * Task persistence and queries implemented by AbstractTaskDao; the finders return Vectors of
 * tasks.
 */
package app.crm;

import java.util.Vector;

import sjs.me.mycrm.domain.task.Task;

import alravex.sql.SQLException;

public interface TaskRepository {
    void save(Task task) throws SQLException;

    Vector findByCustomer(Integer customerID) throws SQLException;

    Vector findByStatus(short status) throws SQLException;

    Task newTask();

    Task newTransientTask();
}
