/*
 * The application's main menu, shown as an implicit list. accept turns a vector of menu entries
 * into rows with a localized label and a cached icon each. Choosing a row passes its index to the
 * home controller, and the exit command closes the application through AppConfig.
 */
package app.crm;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import sjs.me.mycrm.ui.controller.HomeController;

public final class HomeMenuScreen
    extends LocalizedList
    implements CommandListener,
    Consumer {
        
    private Commands commands = null;
    private HomeController controller = null;
    
    public HomeMenuScreen(HomeController controller) {
        super("APP_TITLE", List.IMPLICIT);
        this.controller = controller;
        commands = Commands.getInstance();
        addCommand(commands.getExit());
        addCommand(commands.getSelect());
        // Setting select as the select command lets choosing a row in the IMPLICIT list reach
        // commandAction with this command.
        setSelectCommand(commands.getSelect());
        setCommandListener(this);
    }
    
    public void commandAction(Command command, Displayable displayable) {
        if(command == commands.getExit()) {
            AppConfig.getInstance().exit();
            return;
        }
        if(command == commands.getSelect()) {
            // Passes the selected row's position, which matches the entry's position in the vector
            // given to accept.
            controller.launchItem(getSelectedIndex());
            return;
        }
    }
    
    public void accept(Object data) {
        deleteAll();
        Labels labels = Labels.getInstance();
        Vector menuItems;
        // A null or empty vector gives a single placeholder row with the EMPTY_LIST label and no
        // image.
        if((menuItems = (Vector)data) != null && ! menuItems.isEmpty()) {
            try {
                MenuEntry menuEntry = null;
                Image itemImage = null;
                Enumeration e = menuItems.elements();
                while(e.hasMoreElements()) {
                    menuEntry = (MenuEntry)e.nextElement();
                    itemImage = IconCache.getInstance().getIcon(menuEntry.iconName);
                    // The entry's labelKey is looked up through Labels, and its iconName through
                    // IconCache.
                    append(labels.getLabel(menuEntry.labelKey), itemImage);
                }
            } catch(Throwable t) {
                AppConfig.getInstance().handleError(t);
            }
        } else {
            append(labels.getLabel("EMPTY_LIST"), null);
        }
    }
}
