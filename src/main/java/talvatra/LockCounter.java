/*
 * Counts nested locks and defers an unlock action until the count drops to zero. Listeners held by
 * weak reference are notified on the first lock and on each full unlock. All public methods are
 * synchronized, so the action and the listeners run while this object's monitor is held. Example:
 * lock, lock, tryRelease (returns false, marks pending), unlock (returns false), unlock (runs the
 * action, notifies, returns true).
 */
package talvatra;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LockCounter {

  private final Runnable unlockAction;

  private List listeners;
  private int lockCount;
  private boolean pendingRun;

  public LockCounter() {
    this(null);
  }

  public LockCounter(Runnable unlockAction) {
    this.unlockAction = unlockAction;
  }

  public final synchronized boolean isLocked() {
    return lockCount > 0;
  }

  public final synchronized boolean tryRelease() {
    if (lockCount == 0) {
      runAndRelease();
      return true;
    }
    pendingRun = true;
    return false;
  }

  public final synchronized boolean isPending() {
    return pendingRun;
  }

  public final synchronized void lock() {
    lockCount++;
    if (lockCount == 1) {
      notifyListeners();
    }
  }

  /**
   * When the count is already zero, an error is logged and the call still counts as unlocked.
   */
  public final synchronized boolean unlock() {
    if (!decrementLockCount()) return false;
    if (isPending()) {
      runAndRelease();
    }
    notifyListeners();
    return true;
  }

  protected void runUnlockAction() {
    if (unlockAction != null) {
      unlockAction.run();
    }
  }

  /**
   * Iterates over a copy so that references whose listener was garbage collected can be removed
   * from the list during the loop.
   */
  private void notifyListeners() {
    if (listeners == null) return;
    final List refs = new ArrayList(listeners);

    for (Object ref1 : refs) {
      WeakReference ref = (WeakReference) ref1;

      final UnlockListener lockListener2 = (UnlockListener) ref.get();
      if (lockListener2 == null) {
        listeners.remove(ref);
      } else {
        lockListener2.onUnlocked();
      }
    }
  }

  private boolean decrementLockCount() {
    if (lockCount == 0) {
      Log2.logError("Lock too much opened!");
      return true;
    }
    lockCount--;
    return lockCount <= 0;
  }

  /**
   * Locking around the action makes isLocked true while it runs. The finally block restores the
   * count without notifying listeners and clears pendingRun even if the action throws.
   */
  private void runAndRelease() {
    lock();
    try {
      runUnlockAction();
    } finally {
      decrementLockCount();
      pendingRun = false;
    }
  }
}
