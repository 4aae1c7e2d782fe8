/*
 * An event-thread runnable that brings the result handler's owner's shell to the front. It does so
 * only while that owner is not disposed and its shell exists and is not disposed.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * After a failed survey submission the survey dialog stays open and comes to the front again, so
 * the answers can be sent once more or the survey skipped.
 */
final class FeedbackFailureRunnable implements EdtRunnable {
  @NotNull
  private final FeedbackResultHandler owner;

  FeedbackFailureRunnable(@NotNull FeedbackResultHandler owner) {
    this.owner = owner;
  }

  @Override
  public void runInEdt(DialogDisplayer displayer) {
    if (!owner.owner.isDisposed() && owner.owner.getShell() != null && !owner.owner.getShell().isDisposed()) {
      owner.owner.getShell().forceActive();
    }
  }
}
