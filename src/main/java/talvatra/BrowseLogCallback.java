/*
 * Dialog handler that LogBrowser.load passes to RevisionChooserDialog.show. On confirmation it
 * stores the dialog's peg revision on the owner and hands one value to whichever callback was
 * supplied.
 */
package talvatra;

class BrowseLogCallback extends OkCancelHandler {
  final ValueCallback onSuccess;
  final ValueCallback onFailure;
  final ValueCallback onLength;
  final LogBrowser owner;

  BrowseLogCallback(final LogBrowser owner, final ValueCallback onSuccess, final ValueCallback onFailure, final ValueCallback onLength) {
    this.owner = owner;
    this.onSuccess = onSuccess;
    this.onFailure = onFailure;
    this.onLength = onLength;
  }

  @Override
  public void handleOption(final int id) {
    super.handleOption(id);
    // Runs after the base handling, then drops the owner's dialog reference, so
    // LogBrowser.isDisposed returns true until the next load.
    owner.currentBrowser.resetStopOnCopy();
    owner.currentBrowser = null;
  }

  @Override
  protected void onAffirm() {
    owner.currentFilter = owner.currentBrowser.getPegRevision();

    // Only the first non-null callback is fed, and LogBrowser's entry points supply at most one of
    // the three.
    if (onSuccess != null) {
      final String url = owner.currentBrowser.getPathString();
      onSuccess.consume(url);
    }
    else if (onFailure != null) {
      final String range = owner.currentBrowser.getSelectedRange();
      onFailure.consume(range);
    }
    else if (onLength != null) {
      final long revision = owner.currentBrowser.perform();
      onLength.consume(revision);
    }
  }
}
