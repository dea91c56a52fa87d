package sjs.me.mycrm.ui.lcd;

import javax.microedition.midlet.MIDlet;

import app.crm.ActionHandler;
import app.crm.AppConfig;
import app.crm.AppNavigator;

public class MyCustomerRelationshipManager
        extends MIDlet implements ActionHandler
{
    private AppConfig controller = null;
    private AppNavigator navigator = null;

    /**
     * The navigator is assigned only in startApp, so these handlers depend on startApp having run
     * first.
     */
    public final void handle()
    {
        this.navigator.showMenu();
    }

    public final void handle(final int itemIdx)
    {
        this.navigator.handleCommand();
    }

    public final void handleLicense()
    {
        this.navigator.exit();
    }

    @Override
    protected void destroyApp(final boolean unconditional)
    {
        this.controller.destroy();
    }

    @Override
    protected void pauseApp()
    {
    }

    @Override
    protected void startApp()
    {
        // The MIDP runtime calls this on first launch and again on each resume from pause; the
        // controller is created and started on the first call only, so a resume goes on where it was.
        if (this.controller != null)
            return;
        this.controller = AppConfig.create(this, "sjs.me.mycrm.ui.controller.HomeController");
        this.controller.start();
        this.navigator = AppNavigator.getInstance();
    }

}
