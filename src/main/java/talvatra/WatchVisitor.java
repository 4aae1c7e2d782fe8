/*
 * Adds or repairs watches along a directory walk, keeping watch counts and WatchKeys in the
 * monitor under monitor.lock. A directory the filter accepts is recorded in skippedPaths, every
 * count and key at or below it is dropped, and its subtree is not walked. Any other directory gets
 * a key if it has none; an absent or zero count becomes 1, and an existing count is incremented
 * only when register is true.
 */
package talvatra;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.WatchKey;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashSet;

class WatchVisitor extends LenientFileVisitor {
  final PathFilter filter;
  /**
   * When false, directories that already have a count keep it, so a walk can restore missing keys
   * without adding a watch.
   */
  final boolean register;
  final WatchServiceFileMonitor monitor;

  WatchVisitor(WatchServiceFileMonitor monitor, PathFilter filter, boolean register) {
    this.monitor = monitor;
    this.filter = filter;
    this.register = register;
  }

  @Override
  public FileVisitResult preVisitDirectory(Path ent, BasicFileAttributes attrs) throws IOException {
    Log2.assertTrue(ent.isAbsolute());
    if (filter.accepts(ent)) {
      WatchServiceFileMonitor.LOG.info("Skipping subtree " + ent + " from file monitoring.");
      
      synchronized (monitor.lock) {
        monitor.skippedPaths.add(ent);
      }

      // drop all watch counts and keys at or below the skipped path.
      synchronized (monitor.lock) {
        
        // Copies of the key sets are iterated because entries are removed inside the loops;
        // Path.startsWith matches whole name components.
        for (Path path : new HashSet<Path>(monitor.watchCounts.keySet())) {
          if (path.startsWith(ent)) {
            monitor.watchCounts.remove(path);
          }
        }

        for (WatchKey key : new HashSet<WatchKey>(monitor.keyToPath.keySet())) {
          if (((Path) monitor.keyToPath.get(key)).startsWith(ent)) {
            monitor.keyToPath.remove(key);
            key.cancel();
          }
        }
      }

      return FileVisitResult.SKIP_SUBTREE;
      
    } else {
      final Integer count;
      final WatchKey key;
      synchronized (monitor.lock) {
        count = (Integer) monitor.watchCounts.get(ent);
        key = (WatchKey) monitor.keyToPath.getKeyForValue(ent);
        final Integer adaptedCount;
        
        if (count == null || count.intValue() == 0) {
          adaptedCount = Integer.valueOf(1);
          if (key != null) {
            WatchServiceFileMonitor.LOG.warn("watch count for " + ent + " is null, but key is present.");
          } else {
            // An IOException from register propagates out of preVisitDirectory and ends the walk.
            final WatchKey newKey = ent.register(monitor.watchService, WatchServiceFileMonitor.WATCH_EVENT_KINDS);
            monitor.keyToPath.put(newKey, ent);
            if (WatchServiceFileMonitor.LOG.isDebugEnabled()) {
              WatchServiceFileMonitor.LOG.debug("Registering watch for " + ent);
            }
          }
        } else {
          if (key == null) {
            // register the missing key again.
            WatchServiceFileMonitor.LOG.warn("watch count for " + ent + " is " + count + ", but key is present.");
            final WatchKey newKey = ent.register(monitor.watchService, WatchServiceFileMonitor.WATCH_EVENT_KINDS);
            monitor.keyToPath.put(newKey, ent);
            if (WatchServiceFileMonitor.LOG.isDebugEnabled()) {
              WatchServiceFileMonitor.LOG.debug("Registering watch for " + ent);
            }
          }
          // For example, count 2 becomes 3 when register is true and stays 2 otherwise; a missing
          // key is registered first in both cases.
          adaptedCount = register ? Integer.valueOf(count.intValue() + 1) : count;
        }

        monitor.watchCounts.put(ent, adaptedCount);
      }
    }

    return FileVisitResult.CONTINUE;
  }
}
