/*
 * Feeds changes reported by JNA's Windows file monitor into buffers that waitForChanges drains. On
 * the watcher's thread, fileChanged takes the lock and either fires a pending trigger whose file
 * it reports or queues a FileEvent for a change outside the trigger directory; it then wakes any
 * waiters. waitForChanges blocks on the same lock until events or fired triggers exist, takes and
 * clears all three buffers together, and deletes the fired trigger files after leaving the lock.
 * registerTrigger maps a fresh file name in the trigger directory to its semaphore.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Windows file monitor backend: watches the roots through the system's directory change
 * notifications (JNA's Win32 file monitor). Triggers are files created in a private directory that
 * is watched as well; the creation event of a trigger file releases its trigger.
 */
final class Win32Backend implements FileMonitor3, com.sun.jna.platform.FileMonitor.FileListener {
  private static final Logger2 LOG = Loggers.getLogger("sc.file.monitor");

  private final com.sun.jna.platform.FileMonitor watcher;
  private final File triggerDir;
  private final Object lock = new Object();
  /**
   * Events collected by fileChanged since the last waitForChanges; guarded by lock, as are the
   * three collections below.
   */
  private final List<FileEvent> pendingEvents = new ArrayList<FileEvent>();
  private final Set<PendingSemaphore> firedTriggers = new HashSet<PendingSemaphore>();
  private final List<File> firedTriggerFiles = new ArrayList<File>();
  /**
   * Maps a trigger file to its semaphore until the file's first event; removal at that event makes
   * each trigger fire at most once.
   */
  private final Map<File, PendingSemaphore> pendingTriggers = new HashMap<File, PendingSemaphore>();

  /**
   * Returns null when the watcher could not be set up. Without a trigger directory a new temporary
   * one is used. The watcher delivers its notifications on its own thread, so neither a task
   * runner nor a thread name is needed for it.
   */
  @Nullable
  public static FileMonitor3 create(@Nullable File triggerDir, @Nullable Callbacks fileTask, String threadName) {
    try {
      final File dir = triggerDir != null ? triggerDir : FileUtils3.createTempDir("filemonitor", null);
      // The directory is canonicalized before it becomes the base for trigger file names and for
      // the parent comparisons in fileChanged.
      final Win32Backend backend = new Win32Backend(FileUtils3.getCanonicalFileSafe(dir));
      LOG.info("Win32 file watcher for " + threadName + " is operational.");
      return new SynchronizedMonitor(backend);
    } catch (IOException | RuntimeException | LinkageError e) {
      LOG.error("Win32 file watcher failed to start up: " + e.getMessage(), e);
      return null;
    }
  }

  private Win32Backend(@NotNull File triggerDir) throws IOException {
    this.triggerDir = triggerDir;
    FileUtils3.forceMkdirs(triggerDir);
    watcher = com.sun.jna.platform.FileMonitor.getInstance();
    // The listener is registered before any watch is added, so notifications from every later
    // watch reach fileChanged.
    watcher.addFileListener(this);
    // The trigger directory is watched without subdirectories (false), while roots in addWatch are
    // watched with their subtrees (true).
    watcher.addWatch(triggerDir, com.sun.jna.platform.FileMonitor.FILE_ANY, false);
  }

  @Override
  public boolean addWatch(File root, ObjectFactory owner) {
    LOG.info("Adding watch for '" + root + "'");
    try {
      // A failure is logged and reported as false instead of thrown.
      watcher.addWatch(root, com.sun.jna.platform.FileMonitor.FILE_ANY, true);
      return true;
    } catch (IOException e) {
      LOG.warn("Can't watch '" + root + "': " + e.getMessage());
      return false;
    }
  }

  @Override
  public void removeWatch(File root) {
    LOG.info("Removing watch for '" + root + "'");
    watcher.removeWatch(root);
  }

  @Override
  public void registerTrigger(CounterLock trigger) throws IOException {
    if (trigger == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // Held while the file is created, so its event can't be handled before it is registered.
    synchronized (lock) {
      final PendingSemaphore semaphore = PendingSemaphore.of(trigger);
      final File file = FileUtils3.createTempFileName("trigger", null, triggerDir);
      pendingTriggers.put(file, semaphore);
    }
  }

  @Override
  public void fileChanged(com.sun.jna.platform.FileMonitor.FileEvent e) {
    final File file = e.getFile();
    synchronized (lock) {
      final PendingSemaphore semaphore = pendingTriggers.remove(file);
      if (semaphore != null) {
        semaphore.release(FileEvent.currentSequence());
        firedTriggers.add(semaphore);
        firedTriggerFiles.add(file);
      } else if (!triggerDir.equals(file.getParentFile()) && !triggerDir.equals(file)) {
        // A created, deleted or renamed entry may be a whole tree; other changes cover the entry.
        final int type = e.getType();
        final boolean tree = type == com.sun.jna.platform.FileMonitor.FILE_CREATED
                             || type == com.sun.jna.platform.FileMonitor.FILE_DELETED
                             || type == com.sun.jna.platform.FileMonitor.FILE_NAME_CHANGED_OLD
                             || type == com.sun.jna.platform.FileMonitor.FILE_NAME_CHANGED_NEW;
        pendingEvents.add(new FileEvent(file, tree ? Depth3.INFINITY : Depth3.EMPTY));
      }
      // Wakes waiters even for dropped events; the wait loop re-checks its condition and waits
      // again when nothing was queued.
      lock.notifyAll();
    }
  }

  @Override
  public AuthnResult waitForChanges() {
    final List<FileEvent> events;
    final Set<PendingSemaphore> triggered;
    final List<File> triggerFiles;
    synchronized (lock) {
      // The loop guards against spurious wake-ups and against wake-ups caused by dropped events.
      while (pendingEvents.isEmpty() && firedTriggers.isEmpty()) {
        ThreadUtils.waitQuietly(lock);
      }
      // All three buffers are copied and cleared in one critical section, so nothing added in
      // between is lost or returned twice.
      events = new ArrayList<FileEvent>(pendingEvents);
      triggered = new HashSet<PendingSemaphore>(firedTriggers);
      triggerFiles = new ArrayList<File>(firedTriggerFiles);
      pendingEvents.clear();
      firedTriggers.clear();
      firedTriggerFiles.clear();
    }
    // Delete failures are ignored; the files stay in the private directory.
    for (File file : triggerFiles) {
      file.delete();
    }
    return new AuthnResult(events, triggered);
  }

  @Override
  public int pendingTriggerCount() {
    synchronized (lock) {
      return pendingTriggers.size();
    }
  }
}
