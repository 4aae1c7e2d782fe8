/*
 * Runnable that RefreshingPanel posts to the SWT thread to show or clear the refreshing state: a
 * positive mode starts the animation and shows the pending text, zero or less stops it, clears the
 * text and resets the icon.
 */
package talvatra;

class RefreshStatusUpdater implements Runnable {

  final int mode;

  final RefreshingPanel owner;

  RefreshStatusUpdater(RefreshingPanel panel, int mode) {
    owner = panel;
    this.mode = mode;
  }

  @Override
  public void run() {
    if (mode > 0) {
      synchronized (this) {
        // Falls back to a fixed message when setBusy cleared the text.
        if (owner.pendingText == null) {
          owner.pendingText = "Refreshing...";
        }

        if (owner.animator == null) {
          // Too late, disposed
          return;
        }

        owner.animator.start();
      }
      owner.statusBar.setText(owner.pendingText);
      owner.statusBar.setTooltip((String)null);
    }
    else {
      synchronized (this) {
        if (owner.animator != null) {
          owner.animator.stop();
        }
      }
      owner.statusBar.setText((String) null);
      owner.statusBar.setImage(Icons3.getRefreshing13Empty());
      owner.statusBar.setTooltip((String) null);
    }
  }

}
