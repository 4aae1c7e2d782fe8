/*
 * A callback holding the dialog to consult and the listener whose downloader it may change.
 */
package talvatra;

/**
 * Automatic downloads are switched on only if checker.perform() returns true; the selected option
 * index is ignored.
 */
class AutoDownloadOptionHandler implements DialogOptionHandler {
  final LinkDialog checker;

  final UpdateCheckResultListener owner;

  AutoDownloadOptionHandler(final UpdateCheckResultListener owner, final LinkDialog checker) {
    this.owner = owner;
    this.checker = checker;
  }

  @Override
  public void handleOption(int selected) {
    // A false result leaves the downloader's mode as it was; nothing is reset.
    if (checker.perform()) {
      owner.downloader.setMode(OutputMode.DOWNLOAD);
    }
  }
}
