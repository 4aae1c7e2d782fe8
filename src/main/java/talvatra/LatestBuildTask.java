/*
 * Runs one manual check for the latest build. It first schedules the parent's latest-build URL on
 * the shared downloader, then starts the fetch with the product's upgrade flag, the prompt, the
 * parent's license checker and the displayer. A cancel raised during the fetch is swallowed, so
 * run returns normally.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The manual "check for latest build": schedules the latest build for fetching right away and
 * fetches it, reporting through the given displayer.
 */
final class LatestBuildTask implements Runnable {
  @NotNull
  private final UpdateChecker2 parent;
  @NotNull
  private final ProductImpl product;
  @NotNull
  private final AuthenticationPrompt prompt;
  private final DialogDisplayer displayer;

  LatestBuildTask(@NotNull UpdateChecker2 parent, @NotNull ProductImpl product, @NotNull AuthenticationPrompt prompt, DialogDisplayer displayer) {
    this.parent = parent;
    this.product = product;
    this.prompt = prompt;
    this.displayer = displayer;
  }

  @Override
  public void run() {
    // Scheduled first, so the fetch that follows is the one for the latest build.
    parent.downloader.scheduleNextFetch(new BuildConfig(parent.latestBuildUrl, 0));
    try {
      parent.downloader.fetchUpdate(true, product.isUpgradeInstallation(), prompt, parent.licenseChecker, displayer);
    } catch (AbortException cancelled) {
      // Cancel in the connection dialog ends the check, as it ends the update check.
    }
  }
}
