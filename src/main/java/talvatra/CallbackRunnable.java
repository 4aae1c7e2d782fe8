/*
 * Runs one update fetch on the checker's downloader. It passes the force flag, whether the product
 * is an upgrade installation, the prompt, and a BuildStatusFilter built from this runnable and the
 * license checker.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the fetch of the latest build in the background; a forced run fetches even when the
 * scheduled time has not come yet. Results go to the checker's listener, except that an identical
 * or more recent local build is not reported.
 */
final class CallbackRunnable implements Runnable {
  @NotNull
  final UpdateChecker2 parent;
  private final boolean force;
  @NotNull
  private final ProductImpl product;
  @NotNull
  private final AuthenticationPrompt prompt;

  CallbackRunnable(@NotNull UpdateChecker2 parent, boolean force, @NotNull ProductImpl product, @NotNull AuthenticationPrompt prompt) {
    this.parent = parent;
    this.force = force;
    this.product = product;
    this.prompt = prompt;
  }

  @Override
  public void run() {
    // Nothing here checks the schedule; force is handed on unchanged.
    parent.downloader.fetchUpdate(force, product.isUpgradeInstallation(), prompt, new BuildStatusFilter(this, parent.licenseChecker), null);
  }
}
