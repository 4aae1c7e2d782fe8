/*
 * Defines the contract a watch backend meets: watches are added and removed per root, triggers
 * mark points in the change stream, and waitForChanges returns batches. collectChanges is the only
 * implemented method; it unpacks a batch into a typed Pair and passes a null batch on as null.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Set;

/**
 * A file monitor backend: watches directory trees and reports the changes below them. A trigger
 * registered with {@link #registerTrigger(CounterLock)} is released once the backend has seen all
 * changes made before it, so a caller can wait until earlier changes are delivered.
 */
public interface FileMonitor3 {

  /**
   * Starts watching the tree below root; false when the backend can't watch it.
   */
  boolean addWatch(File root, ObjectFactory owner) throws IOException;

  void removeWatch(File root) throws IOException;

  void registerTrigger(CounterLock trigger) throws IOException;

  /**
   * Blocks until changes arrive; the result holds the changed files' events and the pending
   * semaphores of the triggers they fired. Null when the backend can't deliver changes.
   */
  AuthnResult waitForChanges();

  /**
   * The number of registered triggers that have not fired yet.
   */
  int pendingTriggerCount();

  /**
   * Like {@link #waitForChanges()}, with the events and the fired triggers' semaphores typed.
   */
  default Pair<Collection<FileEvent>, Set<PendingSemaphore>> collectChanges() throws IOException {
    // Blocks just as waitForChanges does; a null result is passed on as null, while a batch with
    // no events still yields a Pair.
    final AuthnResult changes = waitForChanges();
    if (changes == null) {
      return null;
    }
    final Collection<FileEvent> events = changes.getEvents();
    final Set<PendingSemaphore> semaphores = changes.getSecond();
    return new Pair<Collection<FileEvent>, Set<PendingSemaphore>>(events, semaphores);
  }
}
