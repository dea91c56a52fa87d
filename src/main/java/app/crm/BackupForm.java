/*
 * Backup settings screen for DatabaseBackupScreen. It offers a file-root choice and always a
 * Cancel command. It adds a backup command only when the file API is present and file access is
 * allowed, and a restore command plus last-backup details only when a backup date exists.
 * commandAction forwards each command to the owner.
 */
package app.crm;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class BackupForm extends TextForm implements CommandListener {

    private Commands commands;
    private DatabaseBackupScreen controller =
        null;

    /**
     * Built lazily by buildRootChoice and reused afterwards, so every caller sees the same
     * instance that is shown on the form.
     */
    private YesNoChoice rootChoice = null;

    private LocalizedCommand
        backupCommand = null,
        restoreCommand = null;


    /**
     * Construtor de BackupForm.
     */
    public BackupForm(DatabaseBackupScreen owner) {
        super("BACKUP");
        this.controller = owner;
        this.append(buildRootChoice());
        commands = Commands.getInstance();
        this.addCommand(commands.getCancel());
        this.setCommandListener(this);

        // Without the file API or file access, only Cancel is offered and the root choice stays on
        // screen alone.
        if (DatabaseBackupScreen.isFileApiAvailable()
                && DatabaseBackupScreen.canAccessFiles()) {
            backupCommand = new LocalizedCommand(
                    "BACKUP_DB", Command.OK, 1);
            this.addCommand(backupCommand);
            if (owner.getLastBackupDate() != null) {
                restoreCommand = new LocalizedCommand(
                        "RESTORE_DB", Command.OK, 1);
                this.addCommand(restoreCommand);
                append(new LabeledStringItem(
                        "BACKUP$LAST_TIMESTAMP",
                        owner.getLastBackupDate()));

            }
            if (owner.
                    getBackupPath()
                    != null) {
                append(new LabeledStringItem(
                        "BACKUP$LAST_ROOT",
                        owner.getBackupPath()));
            }

        }

    }

    public final void commandAction(Command cmd, Displayable disp) {
        if (cmd == commands.getCancel()) {
            controller.cancel();
        }
        else if (cmd == backupCommand) {
            // buildRootChoice returns the cached choice shown on the form, so the index is the
            // user's current pick and follows the order of getRoots.
            controller.backupDatabase(
                    buildRootChoice().getSelectedIndex());
        }
        else if (cmd == restoreCommand) {
            controller.showRestoreConfirm();
        }

    }

    /**
     * Appends every file root in order and selects the one equal to the owner's saved backup path,
     * ignoring case. If getRoots returns null the choice stays empty. If no root matches, the
     * default selection is kept.
     */
    private YesNoChoice buildRootChoice() {
        Vector roots;
        if (rootChoice == null) {
            rootChoice = new YesNoChoice("BACKUP$ROOT", (byte) 0);
            if ((roots = DatabaseBackupScreen.getRoots()) != null) {
                String selectedPath = controller
                        .getBackupPath();
                String root = null;
                for (int index = 0; index < roots.size(); index++) {
                    root = (String) roots.elementAt(index);
                    rootChoice.append(root, null);
                    if (root.equalsIgnoreCase(selectedPath)) {
                        rootChoice.setSelectedIndex(index, true);
                    }
                }
            }
        }
        return rootChoice;
    }

}
