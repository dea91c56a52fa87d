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
            ConfigStore config = LicenseManager2.getConfig2();
            Ui.showProgress();
            if (confirm) {

                
                // The update runs only when the chosen command label matches message "101".
                String label = LicenseClient.createConfirmCommand(
                    MessageBundle.getMessage("127"), MessageBundle
                    .getMessage("141")).getLabel();
                if (label.equals(MessageBundle.getMessage("101"))) {                    
                    Ui.hideProgress();
                    
                    // A confirmed update always uses operation 136, not op.
                    UpdateRequest upd = new UpdateRequest
                        (136,
                         config.operatorName, config.countryCode, config.imsi);
                         
                    upd.execute();
                         
                }
                return;
            }
            
            Ui.hideProgress();
            UpdateRequest upd = new UpdateRequest
                (op, config.operatorName, config.countryCode, config.imsi);
            
            upd.execute();
        }
    }
}
