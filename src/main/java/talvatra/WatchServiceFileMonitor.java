/*
 * Implements the file monitor on the JDK WatchService: it registers every directory of each added
 * tree and polls for signalled keys in waitForChanges. Directory registrations are counted per
 * path in watchCounts and mapped key to path in keyToPath, so overlapping trees share keys and
 * removeWatch cancels only keys that are no longer counted. The visitors, given this instance, do
 * that bookkeeping. Triggers are file paths in a private root below the given directory, and an
 * event for such a path fires its semaphore. All shared maps and sets are guarded by lock, and
 * create hands out the instance only wrapped in a SynchronizedMonitor.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

/**
 * Watches directory trees with the JDK watch service; triggers are lock files created in a private
 * root directory, released when a watch event for that file arrives.
 */
public final class WatchServiceFileMonitor implements FileMonitor3 {
  /**
   * Prefix of the trigger file names created in the private root.
   */
  private static String LOCK_NAME = "lock";

  /**
   * Private directory holding the trigger files; events directly in it or on it are never reported
   * as file changes.
   */
  private final Path rootDir;
  /**
   * Roots passed to addWatch; waitForChanges matches excluded event paths against them to pick the
   * roots it walks again.
   */
  private final Set watchedFiles;
          
  /**
   * keyToPath maps each watch key to its directory, watchCounts counts how often each directory
   * was added; both are guarded by lock.
   */
  final WatchService watchService;
  final Object lock;         
  final BiMap keyToPath;
  final Map watchCounts;
  final Set skippedPaths;
  /**
   * Maps each trigger file path to the semaphore that the first event for that path fires.
   */
  private final Map pendingTriggers;
  /**
   * Supplies a PathFilter for each walked tree and decides which event paths count as excluded.
   */
  private final WatchPolicy pathFilter;

  /**
   * The kinds each directory is registered for; OVERFLOW is delivered by the watch service without
   * being registered.
   */
  static final WatchEvent.Kind[] WATCH_EVENT_KINDS = {
    StandardWatchEventKinds.ENTRY_CREATE,
    StandardWatchEventKinds.ENTRY_DELETE,
    StandardWatchEventKinds.ENTRY_MODIFY
  };

  static final Logger2 LOG = Loggers.getLogger("sc.file.monitor");
  
  /**
   * Returns null when the watch service or the private root cannot be created; callers must handle
   * that.
   */
  public static FileMonitor3 create(File root, WatchPolicy pathFilter) {
    // Explicit null checks enforce the @NotNull contract and throw IllegalArgumentException naming
    // the argument's index.
    if (root == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    
    if (pathFilter == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    try {
      // Only an IOException from setup is caught; it is logged and turned into null.
      return new SynchronizedMonitor(new WatchServiceFileMonitor(root, pathFilter));
    } catch (IOException e) {
      LOG.error(e.getMessage(), e);
      return null;
    }
  }

  private WatchServiceFileMonitor(File root, WatchPolicy pathFilter) throws IOException {
    if (root == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    
    if (pathFilter == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    // pathFilter and all collections are set before watchTree runs at the end, because that walk
    // reads pathFilter and passes this instance to its visitor.
    this.lock = new Object();
    this.watchedFiles = new HashSet();
    this.keyToPath = new BiMap();
    this.watchCounts = new HashMap();
    this.skippedPaths = new HashSet();
    this.pendingTriggers = new HashMap();

    this.pathFilter = pathFilter;

    this.watchService = FileSystems.getDefault().newWatchService();
    // The private root lives below the given directory, so its trigger files are seen by the same
    // watch service.
    this.rootDir = FileUtils3.createTempFileName("com.example.sc.filemonitor", null, root).toPath();

    // recreate the root as an empty directory
    FileUtils3.forceDelete(rootDir.toFile());
    FileUtils3.forceMkdir(rootDir.toFile());

    // The private root is watched like any other tree so that trigger file events reach
    // waitForChanges.
    watchTree(rootDir, true);
  }

  @Override
  public boolean addWatch(File root, ObjectFactory owner) {
    final long start = System.currentTimeMillis();
    LOG.info("Adding watch for '" + root + "', canonical: '" + FileUtils3.canonicalOrSelf(root, LOG) + "'");
    synchronized (lock) {
      // Recorded before the walk, so excluded paths seen during the walk can already be matched to
      // this root for rewatching.
      watchedFiles.add(root);
    }

    // Walked outside the lock; the visitor takes the lock per directory.
    watchTree(root.toPath(), true);
    
    final long end = System.currentTimeMillis();
    LOG.info("  ... took " + (end - start) + "ms [" + root + "]");
    // Always true; a failed walk instead propagates the IOException that watchTree rethrows.
    return true;
  }

  @Override
  public void removeWatch(File root) {
    if (root == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    final long start = System.currentTimeMillis();
    LOG.info("Removing watch for '" + root + "', canonical: '" + FileUtils3.canonicalOrSelf(root, LOG) + "'");

    synchronized (lock) {
      watchedFiles.remove(root);
    }

    try {
      // Each directory below root loses one watch count; only directories whose count drops to
      // zero have their key cancelled.
      Files.walkFileTree(root.toPath().toAbsolutePath(), new UnwatchVisitor(this));
    } catch (IOException e) {
      // A walk that fails partway is only logged; counts already decremented stay decremented.
      LOG.warn(e.getMessage());
    }

    final long end = System.currentTimeMillis();
    LOG.info("  ... took " + (end - start) + "ms [" + root + "]");
  }

  @Override
  public void registerTrigger(CounterLock trigger) throws IOException {
    if (trigger == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    synchronized (lock) {
      // Only the name is reserved here; the trigger fires when an event for this path arrives in
      // the private root.
      File file = FileUtils3.createTempFileName(LOCK_NAME, null, rootDir.toFile());
      pendingTriggers.put(file.toPath(), PendingSemaphore.of(trigger));
    }
  }

  @SneakyThrows
  private void watchTree(Path root, boolean primary) {
    if (root == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    try {
      // Made absolute so every registered directory, and every event path resolved from one, is
      // absolute; waitForChanges asserts this.
      root = root.toAbsolutePath();
      // The filter is looked up once for the whole tree, from its top directory.
      PathFilter f = pathFilter.getFilter(root);
      WatchVisitor visitor = new WatchVisitor(this, f, primary);
      Files.walkFileTree(root, visitor);
    } catch (IOException e) {
      LOG.error(e.getMessage(), e);
      // On a failed walk, the counts already added for this tree are undone before the exception
      // is rethrown.
      removeWatch(root.toFile());
      throw e;
    }
  }

  @Override
  public AuthnResult waitForChanges() {
    // These collections accumulate over several polled keys until the queue is empty and something
    // was collected.
    final Set<PendingSemaphore> triggered = new HashSet<PendingSemaphore>();
    final List<FileEvent> events = new ArrayList<FileEvent>();
    final List<Path> deleteLockFileList = new ArrayList<Path>();
    final Set<File> rewatchSet = new HashSet<File>();
    // Local set, shadowing the field of the same name; it only feeds the rewatch step of this
    // call.
    final Set<Path> skippedPaths = new HashSet<Path>();

    while (true) {
      // poll() does not block; when the queue is empty, control falls through to the
      // collect-or-sleep branch below.
      final WatchKey key = watchService.poll();
      if (key != null) {
        final Path dir;
        synchronized (lock) {
          dir = (Path) keyToPath.get(key);
        }

        // The key was cancelled or removed meanwhile; its events are dropped.
        if (dir == null) {
          continue;
        }

        Log2.assertTrue(dir.isAbsolute());
        // created and deleted record the event kind per path for this key only; they choose the
        // reported depth below.
        final List<WatchEvent<?>> watchEvents = key.pollEvents();
        final List<Path> paths = new ArrayList<Path>(watchEvents.size());
        final Set<Path> created = new HashSet<Path>();
        final Set<Path> deleted = new HashSet<Path>();

        for (WatchEvent<?> ev : watchEvents) {
          WatchEvent.Kind<?> kind = ev.kind();
          if (kind == StandardWatchEventKinds.OVERFLOW) {
            // events were lost: release all pending triggers and report the whole directory as dirty
            LOG.warn("FileMonitor overflow; everything is considered as dirty.");
            synchronized (lock) {
              // Every pending trigger moves into triggered and its path into the deletion list,
              // leaving pendingTriggers empty.
              deleteLockFileList.addAll(pendingTriggers.keySet());
              triggered.addAll(pendingTriggers.values());
              pendingTriggers.clear();
            }

            events.add(new FileEvent(dir.toFile(), Depth3.INFINITY));
            // Remaining events of this key are skipped, since the whole directory is already
            // reported.
            break;
          } else {
            final Path context = (Path) ev.context();
            // Event contexts are names relative to the key's directory; for example dir /w/src and
            // context a.txt resolve to /w/src/a.txt.
            final Path path = dir.resolve(context);

            if (LOG.isDebugEnabled()) {
              LOG.debug("Modification " + path + "(kind=" + kind + ")");
            }

            paths.add(path);
            // New directories are walked right away so changes inside them are not missed;
            // NOFOLLOW_LINKS keeps symlinked directories out.
            if (kind == StandardWatchEventKinds.ENTRY_CREATE && Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS)) {
              // ensure that the whole created tree is now
              // watched.
              watchTree(path, true);
              created.add(path);
            } else if (kind == StandardWatchEventKinds.ENTRY_DELETE) {
              deleted.add(path);
            }
          }
        }

        synchronized (lock) {
          for (Path path : paths) {
            /*
             * trigger semaphores.
             */
            PendingSemaphore semaphore = (PendingSemaphore) pendingTriggers.remove(path);
            if (semaphore != null) {
              semaphore.release(FileEvent.currentSequence());
              triggered.add(semaphore);
              // The lock file is deleted only after the result is built, so its own delete event
              // cannot release anything twice.
              deleteLockFileList.add(path);
              continue;
            }

            // Events in the private root are not reported as file changes; matching trigger files
            // were handled above.
            if (path.getParent().equals(rootDir) || path.equals(rootDir)) {
              // ignore changes in the root for ourselves.
              continue;
            }

            // Excluded paths are still reported below; being excluded only marks their roots for
            // rewatching.
            if (pathFilter.isExcluded(path)) {
              skippedPaths.add(path);
            }

            final Depth3 depth;
            // A created or deleted entry may be a whole tree, so it is reported recursively; plain
            // modifications only cover the entry itself.
            if (created.contains(path) || deleted.contains(path)) {
              // created or deleted paths are reported with infinite depth
              depth = Depth3.INFINITY;

            } else {
              depth = Depth3.EMPTY;
            }

            events.add(new FileEvent(path.toFile(), depth));
          }
        }

        // reset must be called after each key or the directory stops queueing events.
        if (!key.reset()) {
          // the key is no longer valid: forget its directory.
          synchronized (lock) {
            // The directory's count is dropped along with its key, since it has no valid key left.
            Path path = (Path) keyToPath.remove(key);
            if (path != null) {
              watchCounts.remove(path);
            }
          }
        }

        // collect the watched roots that relate to excluded paths.
        synchronized (lock) {
          // Runs after every key; the local skippedPaths is never cleared, so the rewatch set
          // grows across all keys of one call, and the set absorbs duplicates.
          for (Path f : skippedPaths) {
            for (File root : (Set<File>) watchedFiles) {
              // Any watched root that contains an excluded path is walked again so its filter is
              // reapplied.
              if (RepositoryPaths.relativize(root, f.toFile()) != null) {
                rewatchSet.add(root);
              }
            }
          }
        }
        continue;
      }

      final AuthnResult result;
      // Returns only when something was collected; otherwise sleeps 100 ms and polls again, so
      // this blocks indefinitely.
      if (events.size() > 0 || triggered.size() > 0) {
        result = new AuthnResult(events, triggered);

        // Deleting these files causes ENTRY_DELETE events in the private root. Their paths are
        // already gone from pendingTriggers, so a later call skips them as private-root events.
        deleteFiles(deleteLockFileList);
        
        // watch the collected roots again.
        if (!rewatchSet.isEmpty()) {
          for (File root : rewatchSet) {
            LOG.info("Rewatching " + root);
            // false keeps the watch counts of already watched directories unchanged.
            watchTree(root.toPath(), false);
          }
        }

        return result;
      } else {
        try {
          // nothing collected yet; poll again after a short pause.
          Thread.sleep(100);
        } catch (InterruptedException e) {
          // ignore.
        }
      }
    }
  }

  /**
   * Delete failures are ignored.
   */
  private static void deleteFiles(List<Path> paths) {
    for (Path file : paths) {
      file.toFile().delete();
    }
  }

  @Override
  public int pendingTriggerCount() {
    // Read under lock because waitForChanges and registerTrigger change the map from other
    // threads.
    synchronized (lock) {
      return pendingTriggers.size();
    }
  }
}
