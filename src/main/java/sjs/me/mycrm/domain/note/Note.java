/*
 * Bean contract for a note: an Integer ID, a title, content and the ID of a linked customer, each
 * with a setter and a getter.
 */
package sjs.me.mycrm.domain.note;

import sjs.me.domain.BeanModel;

public interface Note extends BeanModel {
    
    public void setNoteID(Integer noteID);
    
    public Integer getNoteID();
    
    public void setTitle(String title);
    
    public String getTitle();
    
    public void setContent(String content);
    
    public String getContent();
    
    public void setCustomerID(Integer customerID);
    
    public Integer getCustomerID();
    
}
