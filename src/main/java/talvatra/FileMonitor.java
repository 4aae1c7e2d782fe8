/*
 * Wraps a platform file-watching backend, maps watched root directories to their listeners, and
 * delivers backend events to them. create picks the backend from settings and the OS, builds the
 * monitor and schedules an ActivityWatchdog. With a backend, the constructor starts a
 * NotifierThread that runs processEvents. That loop pulls batches from the backend, dispatches
 * each event to the listeners of matching roots and releases the batch's semaphores.
 * collectChanges lets callers, one at a time, register a trigger with the backend and wait up to
 * 2000 ms on it.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileMonitor {

  static final Logger2 LOG = Loggers.getLogger("sc.file.monitor");
  
  /**
   * Set once, in the static block, from whether the JNA library class can be loaded.
   */
  private final static boolean jnaPresent;
  private final static boolean monitorEnabled = Settings.getBoolean("filemonitor.enabled", true);
  private final static boolean monitorSuspended = Settings.getBoolean("filemonitor.suspended", false);
  private final static String tracePath = Settings.getString("fileMonitor.tracePath", null);

  static {
      boolean present = false;
      // On the OS2 platform the check is skipped and JNA counts as absent.
      if (!SystemInfo.isOs2Platform()) {
          try {
              // Falls back to the system class loader when this class reports none.
              ClassLoader classLoader = FileMonitor.class.getClassLoader();
              if (classLoader == null) {
                  classLoader = ClassLoader.getSystemClassLoader();
              }

              if (classLoader != null && classLoader.loadClass("com.sun.jna.Library") != null) {
                  present = true;
              }
          } catch (ClassNotFoundException e) {
              //ignore
          }
      }
      jnaPresent = present;
      if (!jnaPresent) {
          LOG.warn("JNA not present.");
      }
  }

  public static boolean isAvailable() {
      return jnaPresent;
  }

  public static FileMonitor create(@Nullable File nativeMonitorPath, @NotNull File javaMonitorPath, @NotNull WatchPolicy watchPolicy, String threadName, @Nullable Callbacks fileTask) {
      if (javaMonitorPath == null) {
          throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
      } else if (watchPolicy == null) {
          throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
      } else {
          FileMonitor3 backend;
          // Disabled monitoring leaves the backend null: no notifier thread starts, addWatch
          // returns false, and removeWatch and collectChanges return early.
          if (!monitorEnabled) {
              backend = null;
              LOG.info("Filemonitor disabled.");
          } else if (SystemInfo.isWindows()) {
              if (monitorSuspended) {
                  LOG.info("Filemonitor suspended.");
              }

              backend = Win32Backend.create(null, fileTask, threadName);
              LOG.info("Using Win32 filemonitor");
          } else if (SystemInfo.isMac()) {
              if (monitorSuspended) {
                  LOG.info("Filemonitor suspended.");
              }

              backend = NativeFileMonitor.create(nativeMonitorPath);
              LOG.info("Using Mac filemonitor");
          } else {
              if (monitorSuspended) {
                  LOG.info("Filemonitor suspended.");
              }

              backend = WatchServiceFileMonitor.create(javaMonitorPath, watchPolicy);
              LOG.info("Using Java-7 filemonitor");
          }

          FileMonitor monitor = new FileMonitor(backend);
          // The activity clock starts at creation so the watchdog, built with 180,000 ms, doesn't
          // warn about the time before any event.
          monitor.lastActivity = System.currentTimeMillis();
          (new ActivityWatchdog(180000L, true, monitor)).schedule();
          return monitor;
      }
  }
  
  /**
   * Watched root to its listeners; guarded by this monitor's lock, under which ActivityWatchdog
   * also reads it.
   */
  final PathMultimap watchers = PathMultimap.create();

  /**
   * Starts signalled; collectChanges resets it for its whole run and signals it in finally, so
   * such calls go one at a time.
   */
  private final BooleanMonitor collectLock = new BooleanMonitor(true);
  
  private final FileMonitor3 backend;

  private boolean failed;
  /**
   * Time of the last dispatched event in ms, set by dispatch and checked by the watchdog.
   */
  long lastActivity;

  FileMonitor(FileMonitor3 backend) {
    this.backend = backend;
    if (backend != null) {
      NotifierThread t = new NotifierThread(this, "File monitor listener notifier");
      t.setPriority(Thread.MAX_PRIORITY);
      t.start();
    }
  }

  public boolean hasBackend() {
    return backend != null;
  }
  
  synchronized public boolean isFailed() {
    return failed;
  }

  synchronized public boolean addWatch(@NotNull File nativeRoot, @NotNull ObjectFactory rootDirFactory, @NotNull ChangeListener changeListener) throws IOException {
    // Roots must be absolute; a relative one is a programming error.
    if (!FileUtils3.isAbsolutePath(nativeRoot)) {
      throw new BugException(nativeRoot.getPath() + " must be absolute");
    }
    
    if (backend == null) return false;
    
    try {
      // The watch goes on the directory itself, or on its nearest existing ancestor; when none
      // exists, nothing is watched.
      File actualRoot = nearestExisting(nativeRoot);
      if (actualRoot == null) return false;

      final int size;
      final boolean isRoot;
      {
        final Set watches = watchers.get(actualRoot);
        // Only the first listener on a root asks the backend for a watch; later ones just join the
        // multimap.
        isRoot = watches.isEmpty();
        size = watches.size();
      }
      if (LOG.isDebugEnabled()) LOG.debug("Scheduling watch on " + actualRoot + " (watchers=" + (size + 1) + ")");
      
      if (isRoot) {
        LOG.debug("Starting to watch " + actualRoot);
        if (!backend.addWatch(actualRoot, rootDirFactory)) {
          LOG.debug("Can't watch " + actualRoot);
          return false;
        }
      }
      watchers.put(actualRoot, changeListener);
    } catch (IOException e) {
      // An IOException marks the whole monitor failed before it is rethrown.
      failed = true;
      throw e;
    }
    
    return true;
  }

  synchronized public void removeWatch(File nativeRoot, ChangeListener watcher) throws IOException {
    if (!FileUtils3.isAbsolutePath(nativeRoot)) {
      throw new BugException(nativeRoot.getPath() + " must be absolute");
    }
    
    if (backend == null) return;
    
    File actualRoot = nearestExisting(nativeRoot);
    final Set registeredWatchers = watchers.get(actualRoot);
    // A listener not registered on that root leaves everything as it was.
    if (!watchers.remove(actualRoot, watcher)) return;

    if (LOG.isDebugEnabled()) LOG.debug("Unscheduling watch on " + actualRoot + " (watchers=" + registeredWatchers.size() + ")");
    
    // When the last listener leaves, the backend watch on that root is released as well.
    if (watchers.get(actualRoot).isEmpty()) {
      LOG.debug("Stopping to watch " + actualRoot);
      watchers.removeAll(actualRoot);
      backend.removeWatch(actualRoot);
    }
  }

  synchronized public void removeAllWatches(ChangeListener watcher) throws IOException {
    // A copy of the keys is walked because removeWatch changes the multimap.
    for (File root: new HashSet<File>(watchers.keys())) {
      removeWatch(root, watcher);
    }
  }
  
  public boolean collectChanges() throws IOException {
    if (backend == null) return false;

    LOG.info("Collecting changes, pending trigger file count is " + backend.pendingTriggerCount() + " (latestSeq=" + FileEvent.currentSequence() + ")");
    
    if (!collectLock.isSignaled()) {
    	LOG.info("Waiting for active collectNow to complete, pending trigger file count is " + backend.pendingTriggerCount());
    }
    // Only one caller gets past here at a time; the finally block signals the next.
    collectLock.awaitAndReset();
    try {
      final CounterLock lock = new CounterLock(0);
      // The trigger is handed to the backend, and the wait for the counter to reach zero is capped
      // at 2000 ms; the result says whether it got there.
      backend.registerTrigger(lock);
      final boolean result = lock.awaitZero(2000);
      if (!result) {
        LOG.warn("Pausing waitForChanges did not work.");
      }
      return result;
    } finally {
      collectLock.signal();
      LOG.info("Collecting changes finished (latestSeq=" + FileEvent.currentSequence() + ")");
    }
  }

  final void processEvents() {
    for (;;) {
      final FileMonitor3 backend;
      synchronized (this) {
        if (this.backend == null) return;
        backend = this.backend; // a local copy to prevent concurrent updates
      }
      
      Pair<Collection<FileEvent>, Set<PendingSemaphore>> results;
      try {
        results = backend.collectChanges();
      } catch (IOException e) {
        // A failed collection is logged and retried after ThreadUtils.pause(1).
        LOG.error(e.getMessage());
        ThreadUtils.pause(1);
        continue;
      }
      if (results == null) {
        LOG.debug("waitForPendingChanges didn't return results.");
        ThreadUtils.pause(1);
        continue;
      }

      final Collection<FileEvent> events = results.getEvents();
      final Set<PendingSemaphore> semaphores = results.getSemaphores();

      if (LOG.isDebugEnabled()) {
        LOG.debug("waitForPendingChanges results:");
        LOG.debug("  " + events);
        LOG.debug("  " + semaphores);
      }
      long maxSem = 0;
      try {
        // Each continue inside this try still runs the finally block, so semaphores are released
        // for empty, ignored or failing batches too.
        if (events.isEmpty()) continue;

        // A suspended monitor drops every event; create only logs the suspension.
        if (monitorSuspended) {
          if (LOG.isDebugEnabled()) {
            LOG.debug("Ignoring events " + events);
          }
          continue;
        }

        for (FileEvent ev : events) {
          // Events whose path ends with the configured trace path, compared case-insensitively,
          // are logged at info level.
          if (tracePath != null && ev.getFile().getPath().toLowerCase().endsWith(tracePath.toLowerCase())) {
            LOG.info("trace: " + ev);
          }
          dispatch(ev);
          // maxSem, the highest sequence number of events and semaphores, only feeds the debug
          // line below.
          maxSem = Math.max(maxSem, ev.getSequenceNumber());
        }
      } finally {
        for (PendingSemaphore s : semaphores) {
          s.release();
          maxSem = Math.max(maxSem, s.getSequenceNumber());
        }
      }
      if (LOG.isDebugEnabled()) {
        LOG.debug("Collected " + events.size() + " and " + semaphores.size() + " semaphores (maxSeq=" + maxSem + ";latestSeq=" + FileEvent.currentSequence() + ")");
      }
      Thread.yield();
    }
  }

  
  private void dispatch(FileEvent event) {
    // Each dispatched event refreshes the time the watchdog checks.
    this.lastActivity = System.currentTimeMillis();

    final File file = event.getFile();
    if (!FileUtils3.isAbsolutePath(file)) {
      throw new BugException(file.getPath() + " must be absolute");
    }
    LOG.debug("file change event for " + file);
    
    // clone list to allow concurrency
    final List snapshot; // of File
    synchronized (this) {
      // Roots and listener sets are copied under the lock and the listeners called outside it, so
      // a listener may add or remove watches.
      snapshot = new ArrayList(watchers.keys());
    }

    List listeners; // of ChangeListener
    final String abslctr = file.getPath().toLowerCase();
    for (Object p : snapshot) {
      final File parent = (File) p;
      final String parlctr = parent.getPath().toLowerCase();
      if (abslctr.startsWith(parlctr)) {
        FileEvent outEvent = event;
        synchronized (this) {
          listeners = new ArrayList(watchers.get(parent)); // clone to allow concurrency
        }
        for (Object w : listeners) {
          ((ChangeListener) w).onChange(outEvent);
        }
      }
      else if (parlctr.startsWith(abslctr) && event.getType() == ConflictMode.INFINITY) {
        // An INFINITY event on an ancestor, such as /a for root /a/b, reaches the root's listeners
        // as a new INFINITY event for /a/b, which takes a new sequence number.
        FileEvent outEvent = new FileEvent(parent, ConflictMode.INFINITY);
        synchronized (this) {
          listeners = new ArrayList(watchers.get(parent)); // clone to allow concurrency
        }
        for (Object w : listeners) {
          ((ChangeListener) w).onChange(outEvent);
        }
      }
    }
  }
  
  private static File nearestExisting(File f) {
    // A file starts from its parent; missing directories are then skipped upward, and null comes
    // back when no ancestor exists.
    if (!f.isDirectory()) f = f.getParentFile();
    while (f != null && !f.exists()) {
      f = f.getParentFile();
    }
    return f;
  }

  
}
