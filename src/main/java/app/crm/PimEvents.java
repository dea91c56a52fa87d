package app.crm;

import java.util.Enumeration;

import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMItem;

/**
 * An event adapter class for synchronizing a {@link TaskRecord} with the
 * information stored in the device's calendar application.
 */
public final class PimEvents extends PimSupport {

  /**
   * Stays null when the PIM service is unsupported, so getInstance may return null and callers
   * must check.
   */
  private static PimEvents instance = null;

  /**
   * Provides a top level reference to the adapter.  @see {@link #isSupported()}
   */
  public static PimEvents getInstance () {
    if (instance == null && isSupported ())
      instance = new PimEvents ();
      
    return instance;
  }
  
  private PimEvents () {
    pim = PIM.getInstance ();
  }  
  
  private static Event findEvent (EventList elist, String uid) throws PIMException {
    if (elist == null || uid == null)
      return null;

    Event evt;
    Enumeration items = elist.items ();
    
    while (items.hasMoreElements ()) {
      evt  = (Event)items.nextElement ();
      // An event is matched by its UID.
      if (uid.equals (getUid (evt)))
        return evt;
    }
    
    return null;
  }
  
  private static Event createEvent (TaskRecord task) throws PIMException {
    // Tasks without an alert get no calendar event, and null is returned.
    if (!task.isAlert ())
      return null;
      
    EventList elist = getEventList ();
    try {
    
    Event evt;
    if ( (evt = elist.createEvent ()) == null)
      throw new PIMException ("EventList.createEvent() failed to create a PIM Event");
      
    // Each field is written only when the task has a value and the device list supports the field,
    // since devices differ in the fields they accept.
    if (task.getDueAt () != null && elist.isSupportedField (Event.START))
      evt.addDate (Event.START, PIMItem.ATTR_NONE, task.getDueAt ().getTime ());
    if (task.getCompletedAt () != null && elist.isSupportedField (Event.END))
      evt.addDate (Event.END, PIMItem.ATTR_NONE, task.getCompletedAt ().getTime ());
    if (task.getSubject () != null && elist.isSupportedField (Event.SUMMARY))
      evt.addString (Event.SUMMARY, PIMItem.ATTR_NONE, task.getSubject ());
    if (task.getDescription () != null && elist.isSupportedField (Event.NOTE))
      evt.addString (Event.NOTE, PIMItem.ATTR_NONE, task.getDescription ());
    if (task.getUpdatedAt () != null && elist.isSupportedField (Event.REVISION))
      evt.addDate (Event.REVISION, PIMItem.ATTR_NONE, task.getUpdatedAt ().getTime ());
    if (elist.isSupportedField (Event.ALARM))
      evt.addInt (Event.ALARM, PIMItem.ATTR_NONE, alarmOffset (task));
    // The event must be committed before its UID is read back into the task uid.
    evt.commit ();
    
    if (elist.isSupportedField (Event.UID))
      task.setUid (getUid (evt));
    return evt;
    } finally {
    elist.close ();
    }
  }

  /**
   * The offset is the distance between due and reminder times in whole seconds, with the sign
   * dropped: a reminder 15 minutes early gives 900. Both dates must be non-null.
   */
  private static int alarmOffset (TaskRecord task) {
    return (int)java.lang.Math.abs ( (task.getDueAt ().getTime () -
                                       task.getRemindAt ().getTime ()) / 1000);
  }

  /**
   * The setters below replace the first value of a field, or add it when the event has none yet
   * (e.g. a description given only after the event was created).
   */
  private static void setDate (Event evt, int field, long value) {
    if (evt.countValues (field) == 0)
      evt.addDate (field, PIMItem.ATTR_NONE, value);
    else
      evt.setDate (field, 0, PIMItem.ATTR_NONE, value);
  }

  private static void setString (Event evt, int field, String value) {
    if (evt.countValues (field) == 0)
      evt.addString (field, PIMItem.ATTR_NONE, value);
    else
      evt.setString (field, 0, PIMItem.ATTR_NONE, value);
  }

  private static void setInt (Event evt, int field, int value) {
    if (evt.countValues (field) == 0)
      evt.addInt (field, PIMItem.ATTR_NONE, value);
    else
      evt.setInt (field, 0, PIMItem.ATTR_NONE, value);
  }
  
  /**
   * Synchronize the event information with the backing store, based on the operation
   * specified.
   * @param task a record which includes task and event information
   * @throws PIMException if the PIM service create, update or delete fails
   * @see {@link #isSupported()}
   */
  public static Event syncEvent (TaskRecord task) throws PIMException {
    Event evt = null;
    
    // A task with no DML type needs no calendar change.
    if (task.getTask ().getDMLType () == null)
      return null;
      
    if (DmlType.INSERT.equals (task.getTask ().getDMLType ())) {
      return createEvent (task);
      
    } else if (DmlType.UPDATE.equals (task.getTask ().getDMLType ())) {
      // An update without a known or still-present event falls back to creating one.
      if (task.getUid () == null)
        return createEvent (task);

      EventList elist = getEventList ();
      try {
      
      if ( (evt = findEvent (elist, task.getUid ())) == null)
        return createEvent (task);
      
      // When the alert has been turned off, the existing event is removed and the uid cleared so
      // that a later update will create a new one.
      if (!task.isAlert ()) {
        elist.removeEvent (evt);
        task.setUid (null);
        return evt;
      }        
        
      
      if (task.getDueAt () != null && elist.isSupportedField (Event.START))
        setDate (evt, Event.START, task.getDueAt ().getTime ());
      if (task.getCompletedAt () != null && elist.isSupportedField (Event.END))
        setDate (evt, Event.END, task.getCompletedAt ().getTime ());
      if (task.getSubject () != null && elist.isSupportedField (Event.SUMMARY))
        setString (evt, Event.SUMMARY, task.getSubject ());
      if (task.getDescription () != null && elist.isSupportedField (Event.NOTE))
        setString (evt, Event.NOTE, task.getDescription ());
      if (task.getUpdatedAt () != null && elist.isSupportedField (Event.REVISION))
        setDate (evt, Event.REVISION, task.getUpdatedAt ().getTime ());
      if (elist.isSupportedField (Event.ALARM))
        setInt (evt, Event.ALARM, alarmOffset (task));
      evt.commit ();
      
      return evt;
      } finally {
      elist.close ();
      }
      
    } else if (DmlType.DELETE.equals (task.getTask ().getDMLType ())) {
      if (task.getUid () == null)
        return null;
        
      EventList elist = getEventList ();
      try {
      
      if ( (evt = findEvent (elist, task.getUid ())) == null)
        return null;
		
      elist.removeEvent (evt);
      // The uid is cleared so that the task no longer points to the removed event.
      task.setUid (null);
      return evt;
      } finally {
      elist.close ();
      }
    }
    
    return null;
  }
  
}
