/*
 * Concrete task DAO; every operation comes from AbstractTaskDao.
 */
package app.crm;

public final class TaskDaoImpl extends AbstractTaskDao implements TaskRepository {
}
