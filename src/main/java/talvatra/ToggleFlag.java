/*
 * A cancel token with pending and fired flags, guarded by its own monitor. create sets the initial
 * pending value and allows later changes, while createDisabled starts not pending and ignores
 * setPending.
 */
package talvatra;

/**
 * A cancel token whose pending state turns into the fired state on
 * {@link #fire()}.
 */
public class ToggleFlag implements CancelToken {
  /** Creates a toggle whose pending state can be changed */
  public static ToggleFlag create(final boolean pending) {
    return new ToggleFlag(pending, true);
  }

  /** Creates a toggle whose pending state cannot be changed */
  public static ToggleFlag createDisabled() {
    return new ToggleFlag(false, false);
  }

  private final boolean changeable;
  private boolean pending, fired;

  private ToggleFlag(final boolean pending, final boolean changeable) {
    this.pending = pending;
    this.changeable = changeable;
  }

  @Override
  public synchronized boolean isFired() {
    return fired;
  }

  @Override
  public void setPending(final boolean pending) {
    if (!changeable) {
      return;
    }

    synchronized (this) {
      if (this.pending == pending) {
        return;
      }
      this.pending = pending;
    }
  }

  /**
   * Only a pending flag can fire, and once fired it stays fired, because nothing here clears
   * fired.
   */
  public synchronized void fire() {
    if (!pending) {
      return;
    }

    fired = true;
    pending = false;
  }
}
