package app.crm;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Blocks the calling thread until a command arrives on a screen.
 */
final class CommandWaiter implements CommandListener {
    private Command command;

    public synchronized Command waitForCommand(Displayable screen) {
        // Cleared first, so a command from an earlier wait cannot end this one.
        command = null;
        screen.setCommandListener(this);
        while (command == null) {
            try {
                // wait releases the lock, letting commandAction enter and set the command.
                wait();
            } catch (InterruptedException e) {
            }
        }
        return command;
    }

    public void waitForSpecificCommand(Displayable screen, Command c) {
        // Any other command is dropped and the wait starts again.
        while (waitForCommand(screen) != c) {
        }
    }

    public synchronized void commandAction(Command c, Displayable d) {
        command = c;
        notifyAll();
    }
}
