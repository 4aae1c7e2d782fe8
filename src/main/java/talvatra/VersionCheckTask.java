/*
 * Runs the update check for an UpdateCheckDialog. It fetches release info unless the dialog
 * already holds some, then schedules and starts the update fetch, showing progress text in the
 * dialog at each stage.
 */
package talvatra;

class VersionCheckTask implements Runnable {
  final UpdateCheckDialog owner;

  VersionCheckTask(UpdateCheckDialog owner) {
    this.owner = owner;
  }

  public void run() {
    this.owner.setProgress(DialogMessages.withEllipsis("Checking for new version"), (Integer)null, (Integer)null);
    // Release info already stored on the dialog skips the check, so only the fetch runs.
    if(this.owner.updateInfo == null) {
      AuthnResult result = UpdateCheckDialog.checkForUpdates(this.owner.context7, ProxyConnector.defaultConfig, this.owner.proxyConfig, this.owner.getDisplayer());
      AuthnResult failure = (AuthnResult)result.getFailure();
      if(failure != null) {
        // A failed check shows the failure's message and stops before any fetch.
        this.owner.showMessage((String)failure.getValue(), "", true, true);
        return;
      }

      this.owner.updateInfo = (ReleaseInfo)result.getValue();
      // A successful check without release info ends by dismissing the dialog after a delay.
      if(this.owner.updateInfo == null) {
        this.owner.dismissAfterDelay();
        return;
      }
    }

    this.owner.setProgress(DialogMessages.withEllipsis("Fetching version " + this.owner.updateInfo.getName() + " (build " + this.owner.updateInfo.getBuildNumber() + ")"), (Integer)null, (Integer)null);
    UpdateManager updateManager = new UpdateManager(this.owner.context7.getCategory(), this.owner.context7.getOptions(), this.owner.scheduler, this.owner.context7.getContext());
    // The next fetch is scheduled from the release config before this fetch starts, and
    // UpdateCheckListener receives the fetch's outcome.
    updateManager.scheduleNextFetch(this.owner.updateInfo.getConfig());
    updateManager.fetchUpdate(true, this.owner.context7.getSettings().isUpgradeInstallation(), this.owner.proxyConfig, new UpdateCheckListener(this), this.owner.getDisplayer());
  }
}
