package app.crm;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * Imports customers from the phone's address book: lists its contacts, the user ticks some and
 * imports them ({@link ImportTask}). Launched from the home menu.
 */
public final class ImportController extends Screen implements Runnable {

    private LocalizedList contactList = null;
    private Command importCommand = null;

    public ImportController() {
        super(AppConfig.getMasterController());
    }

    protected final Displayable createDisplayable() {
        return getDisplayable();
    }

    /**
     * Reads the phone's contacts away from the UI thread, as the phone may first ask the user.
     */
    public final void show() {
        // run() is called under a progress screen labelled "SEARCHING".
        runWithProgress(this, "SEARCHING");
    }

    /**
     * Loads the phone's contacts into the list and shows it; a refused access is told over the
     * empty list.
     */
    public final void run() {
        try {
            // Loaded before the list is cleared. If access is refused here, the list keeps the
            // rows of any earlier load.
            Vector contacts = ContactImporter.getInstance().loadContacts(null);
            // Rows are rebuilt in contact order. The flags handed to ImportTask are read by row,
            // so row i must stay contact i.
            getChoice().deleteAll();
            for (int i = 0; i < contacts.size(); i++) {
                // A contact without a label (toString gives null) is an empty row.
                String label = contacts.elementAt(i).toString();
                getChoice().append(label == null ? "" : label, null);
            }
            controller.show(getDisplayable());
        } catch (SecurityException e) {
            AlertDialog alert = controller.getErrorAlert();
            alert.setMessageText("NO_CONTACTS_ACCESS_MSG");
            controller.showAlert(alert, getDisplayable());
        } catch (Throwable e) {
            controller.handleError(e);
        }
    }

    /**
     * The list of the phone's contacts, in the order of the last load.
     */
    final Displayable getDisplayable() {
        // Built once. Later calls return the same list with the same commands and listener.
        if (contactList == null) {
            contactList = new LocalizedList("IMPORT", Choice.MULTIPLE);
            contactList.addCommand(getCommands().getCancel());
            contactList.addCommand(getCommands().getSelectAll());
            contactList.addCommand(getCommands().getDeselectAll());
            contactList.addCommand(getImportCommand());
            contactList.setCommandListener(new MenuCommandListener(this));
        }
        return contactList;
    }

    final Choice getChoice() {
        return (Choice) getDisplayable();
    }

    final Commands getCommands() {
        return Commands.getInstance();
    }

    final Command getImportCommand() {
        if (importCommand == null) {
            importCommand = new LocalizedCommand("IMPORT_SELECTED", Command.SCREEN, 1);
        }
        return importCommand;
    }

    /**
     * Imports the ticked contacts in the background.
     */
    final void importSelected(Choice choice) {
        // One flag per row, in row order. An empty list gives an empty array, and ImportTask still
        // runs.
        boolean[] selected = new boolean[choice.size()];
        choice.getSelectedFlags(selected);
        runWithProgress(new ImportTask(this, selected), "IMPORTING");
    }

    final MasterController getDisplayManager() {
        return controller;
    }

    final MasterController getErrorHandler() {
        return controller;
    }
}
