package app.crm;

/**
 *
 * Launches an update request, optionally after confirmation.
 */
final class UpdateLauncher {
    /** default */
    public UpdateLauncher() {}

    /** launch update */
    public static void launchUpdate(int op, boolean confirm)
    {
        // Operations of zero or below do nothing.
        if (op > 0) 
        {
            ConfigStore config = LicenseLibrary.getConfigStore();
            LicenseLibrary.loadConfig();
            Ui.showProgress();
            if (confirm) {

                
                // The update runs only when the chosen command label matches message "101"; the
                // request is sent to the offer catalogue's server address.
                String label = LicenseClient.createConfirmCommand(
                    MessageBundle.getMessage("127"), MessageBundle
                    .getMessage("141")).getLabel();
                Ui.hideProgress();
                if (label.equals(MessageBundle.getMessage("101"))) {                    
                    UpdateRequest upd = new UpdateRequest
                        (op,
                         null, config.operatorName, config.countryCode);
                         
                    upd.execute();
                         
                }
                return;
            }
            
            Ui.hideProgress();
            UpdateRequest upd = new UpdateRequest
                (op, null, config.operatorName, config.countryCode);
            
            upd.execute();
        }
    }
}
