/*
 * Adds a reset of the owning dialog's progress bar to completion. The reset is skipped once the
 * dialog's view is disposed, so no disposed widget is touched.
 */
package talvatra;

class CancellableProgressMonitor extends AbstractProgressMonitor {
  final AbstractBackgroundDialog dialog;

  CancellableProgressMonitor(final AbstractBackgroundDialog dialog, final CommandRequest progressMonitor) {
    super(progressMonitor);
    this.dialog = dialog;
  }

  @Override
  public void onCompleted() {
    super.onCompleted();
    if (this.dialog.getView().isDisposed()) {
      return;
    }
    this.dialog.monitor.reset();
  }
}
