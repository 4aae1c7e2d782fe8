/*
 * Wraps another FileMonitor3 and forwards every call to it inside one of two locks: watchLock for
 * watches, triggers and the pending count, and waitLock for waitForChanges.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import lombok.SneakyThrows;

/**
 * Makes a file monitor backend safe for use from several threads: watch and trigger changes run
 * one at a time, and so do the waits for changes. The two are kept apart, so a thread waiting for
 * changes does not hold up adding or removing watches.
 */
final class SynchronizedMonitor implements FileMonitor3 {
  private final FileMonitor3 delegate;
  private final Object watchLock = new Object();
  private final Object waitLock = new Object();

  SynchronizedMonitor(FileMonitor3 delegate) {
    // A null delegate fails at construction instead of on the first forwarded call.
    if (delegate == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    this.delegate = delegate;
  }

  /**
   * SneakyThrows lets checked exceptions from the delegate pass out without a throws clause.
   */
  @SneakyThrows
  @Override
  public boolean addWatch(File root, ObjectFactory owner) {
    synchronized (watchLock) {
      return delegate.addWatch(root, owner);
    }
  }

  @Override
  public void removeWatch(File root) throws IOException {
    synchronized (watchLock) {
      delegate.removeWatch(root);
    }
  }

  @Override
  public void registerTrigger(CounterLock trigger) throws IOException {
    synchronized (watchLock) {
      delegate.registerTrigger(trigger);
    }
  }

  @Override
  public AuthnResult waitForChanges() {
    synchronized (waitLock) {
      return delegate.waitForChanges();
    }
  }

  @Override
  public int pendingTriggerCount() {
    // The count is read under watchLock, so the read never overlaps a registerTrigger call.
    synchronized (watchLock) {
      return delegate.pendingTriggerCount();
    }
  }
}
