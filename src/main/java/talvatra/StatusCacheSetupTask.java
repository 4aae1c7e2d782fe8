/*
 * Asks through a timed confirmation dialog whether to configure the Status Cache now. A yes is
 * routed through ConfigureConfirmAction back to openPreferences. That method opens the cache
 * dialog on the refresh settings taken from the application context.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;

final class StatusCacheSetupTask implements Runnable {
    final ApplicationContext context;

    StatusCacheSetupTask(ApplicationContext context) {
        this.context = context;
    }

    @Override
    public void run() {
        // The same displayer is passed to the confirm action, so the cache dialog opens through it
        // too.
        DialogDisplayer displayer = SwtThreads.getIdleTasks().getDefaultDisplayer();
        TimedConfirmDialog difConfireDialog = new TimedConfirmDialog(
            "TalvaTra",
            "The Status Cache has not been configured. Do you want to configure it now?",
            "The Status Cache can be (re)configured any time in the Preferences, section '"
                + PreferencesLabels.getShellIntegrationLabel()
                + "'.",
            "Configure",
            false,
            null,
            displayer
        );
        // The dialog is opened with the confirm action as its handler. It calls back into
        // openPreferences with this task's context.
        difConfireDialog.openThen(new ConfigureConfirmAction(this, displayer));
    }

    /**
     * Takes the context as a parameter; ConfigureConfirmAction passes this task's own context
     * field. The dialog is shown with DialogOptionHandler.DUMMY as its option handler.
     */
    final void openPreferences(ApplicationContext context, DialogDisplayer displayer) {
        CacheDialog cfgDlg = new CacheDialog(context.getRepositoryAccess().getActionSettings().getRefreshSettings(), context.getAppState(), displayer);
        cfgDlg.show(DialogOptionHandler.DUMMY);
    }
}
