package app.crm;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import alravex.sql.SQLException;

/**
 * Drives a single-item form or a list of entities through a stack of screens. Navigation state is
 * kept in selectedIndex, lastIndex and itemCount, and these must be updated together whenever
 * items changes.
 */
public abstract class DomainController extends Screen implements DefaultFlags {
  
  public static DaoFactory daoFactory = null;
  private static DeviceKeys platformInfo = null;
  private static Image warningIcon = null;
  static {
    platformInfo = DeviceKeys.getInstance ();
    // An icon load failure is ignored, leaving warningIcon null for the alerts.
    try {
      warningIcon = IconCache.getInstance ().getIcon ("ALERT$WARNING"); 
    } catch (Throwable t) {
    }
  }
  public Entity singleItem = null;

  /**
   * A client side collection of the domain model used to render lists.
   */
  public Vector items = null;
  private Entity pendingItem = null;
  public Entity selectedItem = null;
  private Entity newItem = null;
  private int selectedIndex = 0, lastIndex = 0, itemCount = 0;
  private TextForm itemForm = null, detailForm = null;

  private LocalizedList listScreen = null;
  private LocalizedList selectionList = null;
  public ScreenStack navigation = null;  
  private boolean [] enabledFlags;
  private Commands commands = null;
  private LocalizedCommand newCommand = null;
  
  /**
   * A flag used to force a refresh of the domain model. The controller will
   * run an internal <i>refresh</i> method on the data prior to displaying it,
   * and set this flag to false.  Subclasses should set this flag to true if
   * the domain is changed by contexts outside of its presence, such as instantaneous
   * synchronizations of the backing store.
   */
  public boolean needsRefresh = false;
  private boolean hasSingleItem = false;
  
  /**
   * Constructs a domain controller for a single pending item.
   */
  public DomainController (MasterController master, Entity item) {
    super (master);
    pendingItem = item;
    initialize ();
  }
  
  /**
   * Constructs a domain controller for a list, saving changes through the given
   * single item.
   */
  public DomainController (MasterController master, Entity item, Vector list) {
    // items is set before singleItem, so that saves from list edits go through singleItem.
    this (master, list);
    singleItem = item;
    hasSingleItem = true;
  }
  
  /**
   * Constructs a domain controller rendering list or form-like views into the domain.
   */
  public DomainController (MasterController master, Vector list) {
    super (master);
    items = list;
    itemCount = items.size ();
    // An empty list gives lastIndex -1.
    lastIndex = itemCount-1;
    hasSingleItem = false;
    initialize ();
  }
  
  /**
   * Returns to the previous screen, or leaves the controller when no screen is left.
   */
  public final void back () {
    // An empty screen stack hands control back to the master controller.
    Displayable target = navigation.pop ();
    
    if (target == null)
      controller.pop ();
    else
      controller.show (target);

  }
  
  public final void cancel () {
    // A cancelled new item gives the selection back to the item shown before it.
    if (newItem != null)
      selectedItem = items == null ? pendingItem : itemCount > 0 ? (Entity)items.elementAt (selectedIndex) : null;
    newItem = null;
    back ();
  }
  
  public final void showConfirm () {
    Alert alert = new AlertDialog (getDeleteConfirmKey (), warningIcon, AlertType.WARNING);
    
    alert.addCommand (commands.getYes ());
    alert.addCommand (commands.getNo ());
    alert.setCommandListener (new AlertListener (this));

    controller.show (alert);
    
  }

  /**
   * Override for custom deletion logic.
   */
  public void removeItem (Entity item) throws SQLException {
    item.delete ();
    
  }

  /**
   * Performs batch deletion of the items checked in the selection list in the context
   * of a background thread.
   */
  public final void deleteSelected () {
    // The selection array is sized to the current list so that its indexes line up with items;
    // getSelectedFlags requires a large enough array.
    final boolean [] selection = (items == null) ? null : new boolean [items.size ()];
    ((List)selectionList).getSelectedFlags (selection);
    
    // Deletion runs off the UI thread; DeleteTask removes items from the end so that the indexes
    // stay valid.
    runWithProgress (new DeleteTask (this, selection), "DELETING");
  }
  
  public final void showSelectionList () {
    if (selectionList == null) {
      selectionList = createSelectionList ();
      selectionList.setCommandListener (new SelectionCommandListener (this));
      selectionList.addCommand (commands.getCancel ());
      selectionList.addCommand (commands.getDelete ());
    }
    
    // The select-all commands are re-added on each show, so they appear only for lists with more
    // than one item. The branch is skipped for the "nokia" platform.
    if (!platformInfo.getPlatform ().equals ("nokia")) {
      selectionList.removeCommand (commands.getSelectAll ());
      selectionList.removeCommand (commands.getDeselectAll ());
  
      if (itemCount > 1) {
        selectionList.addCommand (commands.getSelectAll ());
        selectionList.addCommand (commands.getDeselectAll ());
      }
    }
    
    ((Consumer)selectionList).accept (items);
    navigation.push ( (Displayable)selectionList);
    controller.show ( (Displayable)selectionList);
  }
  
  public final void selectItem (int indx) {
    getDetailForm ();
    
    selectedIndex = indx;
    selectedItem = (Entity)items.elementAt (selectedIndex);
      
    ((Consumer)detailForm).accept (selectedItem);
    navigation.push (detailForm);      
    controller.show (detailForm);
  }

  public void showDetail (boolean existing) {
    TextForm textForm = getDetailForm ();
    if (existing) {
      ((Consumer)textForm).accept (selectedItem);
    } else {
      newItem = createNewItem ();
      selectedItem = newItem;
      ((Consumer)textForm).accept (selectedItem);
    }
    navigation.push (detailForm);
    controller.show (detailForm);    
    
  }
  
  /**
   * Displays the main view rendering the selected item.
   */
  public final void showSelected (int indx) {
    selectedIndex = indx;
    selectedItem = (Entity)items.elementAt (selectedIndex);
    // Paging is shown only when there is more than one item.
    getItemForm (items != null && itemCount > 1);
    navigation.push ( (Displayable)itemForm);
    controller.show ( (Displayable)itemForm);
  }
  
  /**
   * Sets the selection to the first record in the managed list.
   */
  private void resetToFirst () {
    if (items != null) {
      selectedIndex = 0;
      showCurrent ();
    }
  }
  
  public final boolean [] getEnabledFlags () {
    return enabledFlags;
  }
  
  public final Entity getSelectedItem () {
    return selectedItem;
  }
  
  public final Displayable createDisplayable () {
    return navigation.peek ();
  }
  
  public abstract String getDeleteConfirmKey ();
  
  /**
   * Returns the command for a new item, creating it on first use.
   */
  public final LocalizedCommand getNewCommand () {
    if (newCommand == null)
      newCommand = createNewCommand ();
    
    return newCommand;
  }
  
  private TextForm getDetailForm () {
    if (detailForm == null) {
      detailForm = createItemForm ();
      detailForm.addCommand (commands.getCancel ());
      detailForm.addCommand (commands.getSave ());
      detailForm.setCommandListener (new DetailCommandListener (this));      
    }
   
    return detailForm;
  }
  
  private void initialize () {
    Screen.sharedState = ResourceProperties.getInstance ();
    DomainController.daoFactory = DataAccessObjectFactory.getInstance ();
    Labels.getInstance ();
    navigation = new ScreenStack ((byte)0);
    // The shared defaults are passed through the trial license, so enabledFlags may differ from
    // defaultFlags.
    this.setEnabledFlags (DefaultFlags.defaultFlags);
    commands = Commands.getInstance ();
  } 
  
  public LocalizedList getListScreen () {
    if (listScreen == null) {
      listScreen = createListScreen ();
      listScreen.setCommandListener (new ListCommandListener (this));
      listScreen.addCommand (commands.getBack ());
      
      if (enabledFlags[0] && hasSingleItem)
        listScreen.addCommand (getNewCommand ());
    }
    
    // Select, edit and delete are added or removed on each call to follow the current itemCount,
    // because the list screen is reused.
    if (itemCount > 0) {
      listScreen.addCommand (commands.getSelect ());
      ((List)listScreen).setSelectCommand (commands.getSelect ());
      if (enabledFlags[0]) {
        listScreen.addCommand (commands.getEdit ());
        listScreen.addCommand (commands.getDelete ());
      }            
    } else {
      listScreen.removeCommand (commands.getSelect ());
      ((List)listScreen).setSelectCommand (null);
      if (enabledFlags[0]) {
        listScreen.removeCommand (commands.getEdit ());
        listScreen.removeCommand (commands.getDelete ());
      }
    }
    ((Consumer)listScreen).accept (items);
    if (itemCount > 0)
      listScreen.setSelectedIndex (selectedIndex, true);
    return listScreen;
  }

  public TextForm getItemForm (boolean hasPaging) {
    if (itemForm == null) {
      itemForm = createDetailForm ();
      itemForm.setCommandListener (new ViewCommandListener (this));
      
      itemForm.addCommand (commands.getBack ());
      if (enabledFlags[0]) {
        itemForm.addCommand (getNewCommand ());
        itemForm.addCommand (commands.getEdit ());
      }
    }
    if (hasPaging)
      ((Callback)itemForm).showPage (selectedItem, selectedIndex, itemCount);
    else
      ((Consumer)itemForm).accept (selectedItem);
    return itemForm;
  }
  
  private void selectLast () {
    if (items != null) {
      selectedIndex = lastIndex;
      showCurrent ();
    } 
  }
  
  public abstract LocalizedList createSelectionList ();
  
  public abstract Entity createNewItem ();
  
  public abstract TextForm createDetailForm ();  
  
  public abstract LocalizedCommand createNewCommand ();
  
  public abstract LocalizedList createListScreen ();

  public abstract TextForm createItemForm ();

  /**
   * Navigates to the next item in the managed list.
   */
  public final void next () {
    if (items != null) {
      selectedIndex++;
      
      // Moving past lastIndex wraps around to the first item.
      if (selectedIndex < lastIndex) {
        showCurrent ();

      } else if (selectedIndex == lastIndex) {
        selectLast ();
        
      } else {
        resetToFirst ();
        
      }
    }
  }

  /**
   * Navigates to the previous item in the list.
   */
  public final void previous () {
    if (items != null) {
      selectedIndex -= 1;
      
      // Moving before index 0 wraps around to the last item.
      if (selectedIndex > 0) {
        showCurrent ();
  
      } else if (selectedIndex == 0) {
        resetToFirst ();
        
      } else {
        selectLast ();
  
      }
    }
  }
    
  /**
   * Displays the current item
   */
  private void showCurrent () {
    selectedItem = (Entity)items.elementAt (selectedIndex);
      
    getItemForm (items != null && itemCount > 1);
  }
  
  private void refresh () {
    if (listScreen != null) {
      getListScreen ();
    }
    if (itemForm != null) {
      getItemForm (items != null && itemCount > 1);
    } 
    // Only screens already built are refreshed; unbuilt ones pick up the state when first created.
    needsRefresh = false;
  }
  
  /**
   * Validates and saves the selected item, then navigates back or shows the pending alert.
   */  
  public final void save () {
    try {
      if (this.items == null) {
        // A new entity replaces the pending item only once it passed validation.
        if (!validate (this.newItem != null ? this.newItem : this.pendingItem))
          return;
          
        if (this.newItem != null) {
          this.pendingItem = this.newItem;
          this.newItem = null;
        }
        
        saveItem (this.pendingItem);
      } else {
        // A new entity is appended and becomes the selection only once it passed validation.
        if (!validate (this.newItem != null ? this.newItem : (Entity)this.items.elementAt (this.selectedIndex)))
          return;
          
        if (this.newItem != null) {
          this.items.addElement (this.newItem);
          this.itemCount = items.size ();
          this.lastIndex = this.itemCount-1;
          this.selectedIndex = this.lastIndex;
          this.newItem = null;
        }
        
        // When constructed with a single item, edits are saved through that item instead of the
        // list element.
        if (singleItem == null)
          saveItem ( (Entity)this.items.elementAt (this.selectedIndex));
        else
          saveItem (singleItem);
      }
      
      refresh ();
      
      // A pending alert set during saving is shown once and cleared, in place of going back.
      if (alert == null) {
        back ();        
      } else {
        final AlertDialog dialog = alert;
        
        alert = null;
        controller.show (dialog);
      }
    } catch (Throwable t) {
      controller.handleError (t);
    }
  }
  
  /**
   * Override this for custom saving logic.
   */
  public void saveItem (Entity item) throws SQLException {
    item.save ();
    
  }
  
  /**
   * Sets the enabled flags, as adjusted by the trial license.
   */
  public final void setEnabledFlags (boolean [] flags) {
    TrialLicense trial = TrialLicense.getInstance ();
    // The flags in use are the result of the trial check, not the array passed in.
    enabledFlags = trial.applyExpiry (flags);
    
  }
  
  /**
   * Unsets properties on the controller to free memory.
   */
  public final void release () {
    selectionList = null;
    navigation = null;
    items = null;
    pendingItem = null;
    detailForm = null;
    singleItem = null;
    listScreen = null;
    itemForm = null;
  }
  
  /**
   * Displays the context of the pending domain, whether it should appear
   * as a list, or in a single entry context.
   */
  public final void show () {
    // The first show builds the initial screen; later calls re-show the top of the stack.
    if (navigation.screens.isEmpty ()) {
      if (pendingItem != null) {
        selectedItem = pendingItem;
        getItemForm (false);
        navigation.push ( (Displayable)itemForm);
        controller.show ( (Displayable)itemForm);
  
      } else if (items != null) {
        selectedIndex = 0;
        getListScreen ();
        navigation.push ( (Displayable)listScreen);
        controller.show ( (Displayable)listScreen);
        
      } else {
        controller.handleError (new RuntimeException ("No domain set in DomainController."));        
      }
    } else {
      if (this.needsRefresh) {
        // After an outside change the counts are recomputed, and the selection moves to the last
        // item.
        itemCount = items.size ();
        lastIndex = itemCount-1;
        selectedIndex = lastIndex;
        refresh ();
      }
      
      controller.show ( (Displayable)navigation.peek ());
    }
  }
  
  private boolean validate (Entity entity) {
    LocalizedString msg = entity.validate ();
    
    
    if (msg == null) {
      return true;
    } else {
      AlertDialog alert = new AlertDialog (msg, warningIcon, AlertType.WARNING);
      controller.show (alert);
      return false;
    }
  }
  
  /**
   * These static accessors give the package-level listener and task classes access to private
   * state.
   */
  static Commands commandsOf (DomainController controller) {
    return controller.commands;
  }
  
  static Vector itemsOf (DomainController controller) {
    return controller.items;
  }
  
  static int setItemCount (DomainController controller, int itemCount) {
    controller.itemCount = itemCount;
    return itemCount;
  }
  
  static int itemCountOf (DomainController controller) {
    return controller.itemCount;
  }
  
  static int setLastIndex (DomainController controller, int lastIndex) {
    controller.lastIndex = lastIndex;
    return lastIndex;
  }
  
  static int selectedIndexOf (DomainController controller) {
    return controller.selectedIndex;
  }
  
  static int lastIndexOf (DomainController controller) {
    return controller.lastIndex;
  }
  
  static int setSelectedIndex (DomainController controller, int selectedIndex) {
    controller.selectedIndex = selectedIndex;
    return selectedIndex;
  }
  
  static void refreshViews (DomainController controller) {
    controller.refresh ();
  }
  
  static LocalizedList selectionListOf (DomainController controller) {
    return controller.selectionList;
  }
  
  static LocalizedList listScreenOf (DomainController controller) {
    return controller.listScreen;
  }
  
  static LocalizedCommand newCommandOf (DomainController controller) {
    return controller.newCommand;
  }
}
