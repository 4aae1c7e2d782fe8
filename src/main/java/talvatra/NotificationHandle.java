/*
 * Named view onto the notifications a DefaultNotificationService routes to it, with one optional
 * listener woken on changes. It can be disposed only once, which drops the handle and its
 * notifications from the service.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NotificationHandle {
  @NotNull
  private final String name;
  @NotNull
  private final DefaultNotificationService owner;
  @Nullable
  private NotificationHandleListener listener;
  private boolean disposed;

  NotificationHandle(@NotNull String name, @NotNull DefaultNotificationService owner) {
    if (name == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else if (owner == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
    } else {
      this.name = name;
      this.owner = owner;
    }
  }

  public String toString() {
    return this.name;
  }

  /**
   * Setting a listener wakes it at once, so it can read the current list right away.
   */
  public void setListener(@NotNull NotificationHandleListener listener) {
    if (listener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      synchronized(this) {
        this.listener = listener;
      }

      this.notifyListener();
    }
  }

  public synchronized void dispose() {
    // A second dispose is a programming error and throws BugException.
    if (this.disposed) {
      throw new BugException("Can't dispose multiple times");
    } else {
      this.disposed = true;
      this.owner.disposeHandle(this);
    }
  }

  synchronized boolean isDisposed() {
    return this.disposed;
  }

  void notifyListener() {
    NotificationHandleListener l;
    // The listener is read under the lock and called outside it; a disposed handle, or one without
    // a listener, stays silent.
    synchronized(this) {
      if (this.listener == null || this.isDisposed()) {
        return;
      }

      l = this.listener;
    }

    l.onHandleChanged(this);
  }

  /**
   * The list also holds notifications published without any handle.
   */
  public List getNotifications() {
    return this.owner.notificationsFor(this);
  }
}
