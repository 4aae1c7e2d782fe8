/*
 * Undoes one watch along a directory walk: each visited directory's watch count drops by one, and
 * at zero both the count entry and the key mapped to that path are removed and the key is
 * cancelled. A directory with no positive count is skipped along with its whole subtree. Counts
 * and keys change under monitor.lock, but cancel runs after the lock is released.
 */
package talvatra;

import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.WatchKey;
import java.nio.file.attribute.BasicFileAttributes;

class UnwatchVisitor extends LenientFileVisitor {
  final WatchServiceFileMonitor monitor;
  
  UnwatchVisitor(WatchServiceFileMonitor monitor) {
    this.monitor = monitor;
  }

  @Override
  public FileVisitResult preVisitDirectory(Path ent, BasicFileAttributes attrs) {
    Log2.assertTrue(ent.isAbsolute());
    final WatchKey key;
    synchronized (monitor.lock) {
      final Integer count = (Integer) monitor.watchCounts.get(ent);
      
      if (count == null || count.intValue() <= 0) {
        // not watched: nothing to remove below this directory.
        return FileVisitResult.SKIP_SUBTREE;
      }
      
      final Integer adaptedCount = Integer.valueOf(count.intValue() - 1);
      if (adaptedCount.intValue() <= 0) {
        // we can remove the directory.
        monitor.watchCounts.remove(ent);
        key = (WatchKey) monitor.keyToPath.removeValue(ent);
        if (WatchServiceFileMonitor.LOG.isDebugEnabled()) {
          WatchServiceFileMonitor.LOG.debug("Removing watch for " + ent);
        }
      } else {
        monitor.watchCounts.put(ent, adaptedCount);
        key = null;
      }
    }
    
    if (key != null) {
      key.cancel();
    }
    
    return FileVisitResult.CONTINUE;
  }
}
