/*
 * A cancel token with pending and fired states that pushes every state change to a ScheduledUpdate
 * notifier. It must be constructed on the SWT thread. The object's monitor guards the state, while
 * notifier.update is called after the lock is released. fire takes effect only while pending, and
 * a disabled flag ignores setPending.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;

/**
 * A cancel token that updates its notifier whenever its state changes.
 */
public class ObservableFlag implements CancelToken {
  private final boolean enabled;
  private final Action2 notifier;
  private boolean pending, fired;

  public ObservableFlag() {
    this(true);
  }

  public ObservableFlag(final boolean enabled) {
    SwtThreads.checkSwtThread();

    this.enabled = enabled;
    notifier = new ScheduledUpdate(this);
    notifier.initialize();
  }

  @Override
  public synchronized boolean isFired() {
    return fired;
  }

  @Override
  public void setPending(final boolean pending) {
    if (!enabled) {
      return;
    }

    synchronized (this) {
      if (this.pending == pending) {
        return;
      }
      this.pending = pending;
    }

    // Reached only when the value actually changed, and called outside the monitor.
    notifier.update();
  }

  public Action2 getNotifier() {
    return notifier;
  }

  public void fire() {
    synchronized (this) {
      if (!pending) {
        return;
      }

      fired = true;
      pending = false;
    }

    notifier.update();
  }

  public void reset() {
    synchronized (this) {
      pending = false;
      fired = false;
    }

    // reset notifies even when neither flag changed.
    notifier.update();
  }

  /**
   * True only for an enabled flag that is pending and has not fired.
   */
  final synchronized boolean isReady() {
    return enabled && pending && !fired;
  }
}
