/*
 * Adapts a CancelToken to ComputeCancellationCheck, so that long diff computations stop by
 * throwing ComputeCancelledException once the token is cancelled.
 */
package talvatra;

/**
 * Turns cancellation of the progress callback into ComputeCancelledException.
 */
class CancelCheck2 implements ComputeCancellationCheck {
  final CancelToken progress;
  final ComparePreviewTask task;
  CancelCheck2(ComparePreviewTask task, CancelToken cb) {
    this.task = task;
    this.progress = cb;
  }

  @Override
  public void check() throws ComputeCancelledException {
    if (progress.isCancelled()) {
      throw new ComputeCancelledException();
    }
  }
}
