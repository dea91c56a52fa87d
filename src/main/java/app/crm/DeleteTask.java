package app.crm;

final class DeleteTask implements Runnable {
  private final boolean [] selection;
  private final DomainController controller;
  
  DeleteTask (DomainController controller, boolean[] selection) {
    this.controller = controller;
    this.selection = selection;
  }
  
  public final void run () {
    // Iterating from the end keeps lower indexes valid while elements are removed.
    for (int ndx=selection.length-1; ndx>=0; ndx--) {
      if (selection[ndx]) {
        try {
          controller.removeItem ( (Entity)DomainController.itemsOf (controller).elementAt (ndx));
          // A removal refused with a pending alert (the phone's calendar) keeps its row, as does
          // a failed one.
          if (controller.alert == null)
            DomainController.itemsOf (controller).removeElementAt (ndx);
        } catch (Throwable t) {
          controller.getController().handleError (t);
        }
      }
    }

    DomainController.setItemCount (controller, DomainController.itemsOf (controller).size ());
    
    if (DomainController.itemCountOf (controller) > 0) {
      DomainController.setLastIndex (controller, DomainController.itemCountOf (controller)-1);
      
      if (DomainController.selectedIndexOf (controller) > DomainController.lastIndexOf (controller))
        DomainController.setSelectedIndex (controller, DomainController.lastIndexOf (controller));

    } else {
      // An empty list resets both indexes to 0 instead of -1.
      DomainController.setLastIndex (controller, 0);
      DomainController.setSelectedIndex (controller, 0);
    }

    DomainController.refreshViews (controller);
    // Goes back from the selection screen once all deletions are done, then shows a pending alert
    // once, as saving does.
    controller.back ();
    if (controller.alert != null) {
      controller.getController().show (controller.alert);
      controller.alert = null;
    }
  }
}
