/*
 * Checks for a newer build: schedules the next fetch from the latest-build URL, then runs
 * fetchUpdate. When fetchUpdate returns false and the shown flag is still false, it tells the user
 * they already have the latest build.
 */
package talvatra;

class UpdateCheckRunnable implements Runnable {
    final ProductImpl build;
    final AuthenticationPrompt channel;
    final DialogDisplayer monitor;
    final UpdateChecker2 context;

    UpdateCheckRunnable(UpdateChecker2 checker, ProductImpl build, AuthenticationPrompt channel, DialogDisplayer monitor) {
        this.context = checker;
        this.build = build;
        this.channel = channel;
        this.monitor = monitor;
    }

    public void run() {
        context.downloader.scheduleNextFetch(new BuildConfig(context.latestBuildUrl, 0));
        final boolean[] shown = {false};

        if (!context.downloader.fetchUpdate(true, build.isUpgradeInstallation(), channel, new UpdateCallback2(this, context.licenseChecker, shown), monitor) && !shown[0]) {
            Dialogs.showQuestion(UpdateCheckStrings.checkLatestBuildText(), "No newer build found.", "You are already using the latest build.", false, monitor);
        }
    }
}
