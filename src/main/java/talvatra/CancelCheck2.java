package talvatra;

/**
 * Turns cancellation of the progress callback into CancelledException2.
 */
class CancelCheck2 implements CancellationCheck2 {
  final ProgressCallback3 progress;
  final ComparePreviewTask task;
  CancelCheck2(ComparePreviewTask task, ProgressCallback3 cb) {
    this.task = task;
    this.progress = cb;
  }

  @Override
  public void check() throws CancelledException2 {
    if (progress.isCancelled()) {
      throw new CancelledException2();
    }
  }
}
