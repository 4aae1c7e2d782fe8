/*
 * Reacts to update events on behalf of its owning check task. Timestamp checks are delegated to
 * the task owner's callback, and version ranges become progress updates. An install either
 * restarts the application or asks for a manual upgrade, and errors become messages unless the
 * local build is already current.
 */
package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.SwtThreads;

class UpdateCheckListener implements UpdateListener {
  final VersionCheckTask owner;

  UpdateCheckListener(VersionCheckTask owner) {
      this.owner = owner;
  }

  @Override
  public boolean onTimestamp(@NotNull String version, @NotNull Date date) {
      return this.owner.owner.callback.matchesDate(version, date);
  }

  @Override
  public void onNumber(@NotNull String version, int number) {
  }

  @Override
  public void onVersionRange(@NotNull String version, int from, int to) {
      this.owner.owner.setProgress(DialogMessages.withEllipsis("Fetching version " + version), from, to);
  }

  @Override
  public void onInstall(@NotNull String version, @NotNull String location, int size, boolean install) {
      // A manual upgrade is reported only for an install that the callback rejects. A non-install
      // event goes straight to restart.
      if(install && !this.owner.owner.callback.matches(version, location, size, new CallbackTextSink(this))) {
          this.owner.owner.showMessage("A manual upgrade is required to version " + version, "Automatically upgrading to this version is not possible.", false, false);
      } else {
          this.owner.owner.restartApplication();
      }
  }

  @Override
  public void onError(@NotNull UpdateFailure failure, @NotNull String message, @NotNull String details) {
      // When the local build is newer or identical, no message is shown. After a one-second sleep
      // on the calling thread, the dialog is dismissed asynchronously on the SWT thread.
      if(failure != UpdateFailure.LOCAL_BUILD_MORE_RECENT && failure != UpdateFailure.LOCAL_BUILD_IDENTICAL) {
          // Of the failures shown, only one not covered by the license is marked non-retryable.
          boolean retryable = failure != UpdateFailure.UPGRADE_NOT_COVERED_BY_LICENSE;
          String title;
          // Delayed or failed fetches get a fixed title; every other failure uses the message it
          // came with.
          if(failure != UpdateFailure.FETCH_DELAYED && failure != UpdateFailure.FETCH_INITIALIZATION_FAILED) {
              title = message;
          } else {
              title = "Not all files could be fetched.";
          }

          this.owner.owner.showMessage(title, details, retryable, true);
      } else {
          ThreadUtils.sleep(1.0D);
          SwtThreads.runAsync(() -> {
              this.owner.owner.dismiss();
          });
      }
  }

  @Override
  public void onOpen(@NotNull String version, @NotNull String location, int size) {
      // Opening is handled as an install with install set to true, so it is checked against the
      // callback before any restart.
      this.onInstall(version, location, size, true);
  }
}
