/*
 * Declares accessors for a task's ID, subject, description, due, reminder and completion dates,
 * priority, status, alert flag, uid and customer ID, extending BeanModel. Priority and status are
 * shorts and alert is a boolean, so unlike the object-typed fields they can never be null.
 */
package sjs.me.mycrm.domain.task;

import java.util.Date;

import sjs.me.domain.BeanModel;

public interface Task extends BeanModel {
    public Integer getTaskID();
    public void setTaskID(Integer taskID);

    public String getDescription();
    public void setDescription(String description);
    public Date getDueAt();
    public void setDueAt(Date dueAt);
    public short getPriority();
    public void setPriority(short priority);
    public Date getRemindAt();
    public void setRemindAt(Date remindAt);
    public boolean getAlert();
    public void setAlert(boolean alert);
    public short getStatus();
    public void setStatus(short status);
    public String getSubject();
    public void setSubject(String subject);
    public Date getCompletedAt();
    public void setCompletedAt(Date completedAt);

    public String getUid();
    public void setUid(String uid);
    public Integer getCustomerID();
    public void setCustomerID(Integer customerID);
}
