/*
 * Orders tasks by due time, latest first, and breaks ties by subject ascending. Example: tasks due
 * at 200 and 100 compare as -1, so the later task sorts first.
 */
package app.crm;

import net.sourceforge.floggy.persistence.Comparator;
import net.sourceforge.floggy.persistence.Persistable;

import sjs.me.mycrm.domain.task.Task;

final class TaskDueComparator implements Comparator {
    public final int compare(Persistable paramObject1, Persistable paramObject2) {
        Task task1 = (Task) paramObject1;
        Task task2 = (Task) paramObject2;
        // Comparing getTime() values keeps the result in -1, 0 or 1 without subtracting longs.
        if (task1.getDueAt().getTime() < task2.getDueAt().getTime()) {
            return 1;
        } else if (task1.getDueAt().getTime() > task2.getDueAt().getTime()) {
            return -1;
        } else {
            int i;
            if ((i = task1.getSubject().compareTo(task2.getSubject())) < 0) {
                return -1;
            } else if (i > 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
