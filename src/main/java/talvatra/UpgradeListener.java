package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the fetch of a new version in the update check dialog. Whether an upgrade is covered and
 * what happens once a build is installed is decided by the dialog's status filter.
 */
final class UpgradeListener implements UpdateListener {
  final VersionCheckTask parent;

  UpgradeListener(VersionCheckTask parent) {
    this.parent = parent;
  }

  @Override
  public boolean onTimestamp(@NotNull String major, Date releaseDate) {
    return parent.owner.callback.matchesDate(major, releaseDate);
  }

  @Override
  public void onNumber(@NotNull String name, int buildNumber) {
    parent.owner.setProgress(DialogMessages.withEllipsis("Fetching version " + name + " (build " + buildNumber + ")"), null, null);
  }

  @Override
  public void onVersionRange(@NotNull String name, int done, int total) {
    parent.owner.setProgress(DialogMessages.withEllipsis("Fetching version " + name), Integer.valueOf(done), Integer.valueOf(total));
  }

  /**
   * When the filter accepts the installed build, the application restarts into it; otherwise the
   * dialog closes and the application goes on.
   */
  @Override
  public void onInstall(@NotNull String name, @NotNull String major, int buildNumber, boolean needsRestart) {
    if (parent.owner.callback.matches(name, major, buildNumber, text -> parent.owner.setProgress(text, null, null))) {
      parent.owner.restartApplication();
    } else {
      parent.owner.dismiss();
    }
  }

  /**
   * A fetched upgrade of the installation is waiting; it is installed on restart.
   */
  @Override
  public void onOpen(@NotNull String version, @NotNull String major, int buildNumber) {
    parent.owner.restartApplication();
  }

  @Override
  public void onError(@NotNull UpdateFailure error, String message, String details) {
    parent.owner.showMessage(message != null ? message : error.toString(), details, true, true);
  }
}
