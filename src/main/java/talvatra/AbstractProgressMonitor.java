/*
 * Passes progress values and text on to a delegate CommandRequest while keeping cancel state in
 * its own ObservableFlag, created with true. isCancelled reports whether the flag has fired,
 * setCancelled sets its pending state and finish fires it. onCompleted clears pending, resets the
 * flag and clears the text.
 */
package talvatra;

public abstract class AbstractProgressMonitor implements ProgressListener2, CommandRequest {
  private final ObservableFlag progress;
  private final CommandRequest delegate;

  public AbstractProgressMonitor(final CommandRequest delegate) {
    super();
    if (delegate == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    this.progress = new ObservableFlag(true);
    this.delegate = delegate;
  }

  @Override
  public void update(final long progress, final long total) {
    this.delegate.update(progress, total);
  }

  @Override
  public void setText(final String text) {
    this.delegate.setText(text);
  }

  @Override
  public void onCompleted() {
    // The order is: clear pending, reset the flag, then send null text to the delegate so the
    // status text is cleared.
    this.setCancelled(false);
    this.progress.reset();
    this.setText(null);
  }

  @Override
  public boolean isCancelled() {
    return this.progress.isFired();
  }

  @Override
  public void setCancelled(final boolean cancelled) {
    this.progress.setPending(cancelled);
  }

  public Action2 getProgressState() {
    return this.progress.getNotifier();
  }

  public void finish() {
    this.progress.fire();
  }
}
