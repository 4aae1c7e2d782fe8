/*
 * Watches directory roots by running an external helper process and sending it the full root list
 * whenever the list changes. Events handed back through dispatchEvent are filtered against the
 * roots and queued in pendingEvents. waitForChanges blocks until that queue is non-empty and then
 * drains it. Triggers are tracked as lock files under a private temp directory that is itself
 * watched, so deleting one produces an event that waitForChanges matches back to the trigger's
 * semaphore. stateLock guards roots and the queue, processLock guards the process and its streams,
 * and the lockFiles map guards itself.
 */
package talvatra;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * File monitor that delegates watching to the external fsnotifier process.
 * Triggers are signalled through lock files created below a temporary
 * directory that is watched as well.
 */
@SuppressWarnings("unchecked")
class NativeFileMonitor implements FileMonitor3 {
  static final Logger2 LOG = Loggers.getLogger("sc.file.monitor");

  private final File helperExecutable;

  private final Object stateLock = new Object();

  /**
   * Maps each pending lock File to its PendingSemaphore and is synchronized on itself; an entry is
   * removed once an event spans the file or its parent.
   */
  private final Map lockFiles;

  /**
   * Normalized roots (lower case, separator-terminated) in insertion order; the list is replaced
   * wholesale, never mutated in place, under stateLock.
   */
  private List roots;
  /**
   * Null until the first event and again after clearPendingEvents, so every reader checks for
   * null.
   */
  private List pendingEvents;

  final Object readLock;
  final Object processLock;

  /**
   * Process and streams are read and swapped under processLock and become null once stopped or
   * found dead.
   */
  Process process;
  private BufferedReader reader;
  private BufferedWriter writer;
  /**
   * Set only by the shutdown hook; once it is true, startProcess does nothing.
   */
  boolean shutdown;

  private int restartCount;
  final File tempDir;

  /**
   * Returns null when the helper could not be launched or setup threw, so callers need a fallback;
   * a working monitor is handed out wrapped in SynchronizedMonitor.
   */
  public static FileMonitor3 create(File applicationFile) {
    try {
      final NativeFileMonitor monitor = new NativeFileMonitor(applicationFile);
      if (monitor.process == null) {
        return null;
      }

      return new SynchronizedMonitor(monitor);
    } catch (IOException e) {
      LOG.error(e.getMessage(), e);
      return null;
    }
  }

  private NativeFileMonitor(File applicationFile) throws IOException {
    readLock = new Object();
    processLock = new Object();
    lockFiles = new HashMap();
    roots = new ArrayList();

    // An explicit setting wins; otherwise a release build with an application bundle uses the
    // bundled helper, and any other case resolves it from three directories above this class's
    // location.
    final String fsNotifierExe = Settings.getString("fileMonitor.exe");

    if (fsNotifierExe != null) {
      helperExecutable = new File(fsNotifierExe);
    } else {
      if (applicationFile != null && Debug.isRelease()) {
        helperExecutable = new File(applicationFile, "Contents/MacOS/fsNotifier");
      } else {
        helperExecutable = new File(ClassLocator.locate(getClass()).getParentFile().getParentFile()
            .getParentFile(), "src/base/components/file/lib/fsNotifier");
      }
    }

    // Reserving a unique temp file name and then replacing it with a directory of the same name
    // yields a fresh directory for trigger lock files.
    tempDir = FileUtils3.getCanonicalFileSafe(File.createTempFile("com.example.sc.filemonitor", null));
    
    FileUtils3.forceDelete(tempDir);
    FileUtils3.forceMkdirs(tempDir);

    startProcess();

    // The reader thread and shutdown hook are set up only for a running process, but the temp dir
    // watch below is added either way.
    if (process != null) {
      LOG.info("Native file watcher is operational.");
      final OutputReader reader = new OutputReader(this);
      reader.start();

      ShutdownHooks.register(new ShutdownHook(this));

    } else {
      LOG.info("Native file watcher failed to start up.");
    }

    // Watching the temp directory is what makes the lock-file deletions in prepareLock show up as
    // events that release triggers.
    addWatch(tempDir, new TempFileSupplier(this));
  }

  @Override
  public boolean addWatch(File file, ObjectFactory context) {
    LOG.info("Adding watch for '" + file + "', canonical: '" + FileUtils3.canonicalOrSelf(file, LOG) + "'");
    final String path = normalizePath(file.getAbsolutePath());
    synchronized (stateLock) {
      final List newRoots = new ArrayList();
      if (roots != null) {
        newRoots.addAll(roots);
      }

      // Removing before adding keeps the path listed once and moves it to the end, so re-adding
      // the current last root leaves the list equal and setRoots sends nothing.
      newRoots.remove(path);
      newRoots.add(path);

      setRoots(newRoots);
    }

    // Always reports success; a failure to reach the helper is only logged inside setRoots.
    return true;
  }

  @Override
  public void removeWatch(File file) {
    LOG.info("Removing watch for '" + file + "', canonical: '" + FileUtils3.canonicalOrSelf(file, LOG) + "'");
    final String path = normalizePath(file.getAbsolutePath());
    synchronized (stateLock) {
      final List newRoots = new ArrayList();
      if (roots != null) {
        newRoots.addAll(roots);
      }

      newRoots.remove(path);
      setRoots(newRoots);
    }
  }

  @Override
  public void registerTrigger(CounterLock trigger) throws IOException {
    if (trigger == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    prepareLock(trigger);
  }

  @Override
  public AuthnResult waitForChanges() {

    synchronized (processLock) {
      if (process == null) {
        return null;
      }
    }

    // Semaphores released during this call, returned together with the drained events.
    final Set touchedLocks = new HashSet();

    // Loops because a wakeup can come with nothing queued; each pass holds stateLock, so addPath
    // cannot add events while the queue is being drained.
    while (true) {
      synchronized (stateLock) {
        if (pendingEvents != null && !pendingEvents.isEmpty()) {
          for (Iterator i = pendingEvents.iterator(); i.hasNext();) {
            final FileEvent change = (FileEvent) i.next();
            synchronized (lockFiles) {
              LOG.debug("Checking " + lockFiles.keySet().size() + " lock files.");
              // Iterates over a copy because matching entries are removed from the map inside the
              // loop.
              final Set lockFileSet = new HashSet(lockFiles.keySet());
              for (Iterator it = lockFileSet.iterator(); it.hasNext();) {
                File lockFile = (File) it.next();
                // A trigger counts as touched when an event spans its lock file, or failing that
                // the lock's parent directory; in both cases the entry is removed and the
                // semaphore is released with the event's sequence number.
                if (FileSpans.spans(change, lockFile)) {
                  LOG.debug(change + " spans " + lockFile);
                  final PendingSemaphore semaphore = (PendingSemaphore) lockFiles.remove(lockFile);
                  semaphore.release(change.getSequenceNumber());
                  touchedLocks.add(semaphore);
                } else {
                  File lockParent = lockFile.getParentFile();
                  if (FileSpans.spans(change, lockParent)) {
                    LOG.warn(change + " just spans " + lockParent + "; still considering as touched.");
                    final PendingSemaphore semaphore = (PendingSemaphore) lockFiles.remove(lockFile);
                    semaphore.release(change.getSequenceNumber());
                    touchedLocks.add(semaphore);
                  }
                }
              }
            }
          }

          // The caller gets a copy and the shared list is emptied, so each event is returned once.
          final ArrayList changes = new ArrayList(pendingEvents);
          pendingEvents.clear();
          return new AuthnResult(changes, touchedLocks);
        }
        // Releases stateLock while waiting; the notify in addPath wakes this thread.
        ThreadUtils.waitQuietly(stateLock);
      }
      Thread.yield();
    }
  }

  @Override
  public int pendingTriggerCount() {
    synchronized (lockFiles) {
      return lockFiles.size();
    }
  }

  private void setRoots(List newRoots) {
    if (newRoots == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    // Callers hold stateLock. An unchanged list sends nothing; otherwise the roots are stored even
    // when the helper is down, and a live helper gets a ROOTS line, one line per root, then a #
    // line.
    try {
      if (roots.equals(newRoots)) {
        return;
      }

      roots = newRoots;
      if (isProcessAlive()) {
        sendCommand("ROOTS");
        LOG.info("watch roots: " + newRoots);
        final Iterator rootIterator = newRoots.iterator();
        while (rootIterator.hasNext()) {
          String root = (String) rootIterator.next();
          sendCommand(root);
        }
        sendCommand("#");
      }
    } catch (IOException e) {
      LOG.error(e);
    }
  }

  /**
   * exitValue throws IllegalThreadStateException while the process runs, so getting past it means
   * the process has exited.
   */
  private boolean isProcessAlive() {
    try {
      synchronized (processLock) {
        if (process == null) {
          return false;
        }
        process.exitValue();
      }
      return false;
    } catch (IllegalThreadStateException e) {
      return true;
    }
  }

  final void startProcess() throws IOException {
    if (shutdown) {
      return;
    }

    // The count is checked before it is incremented, so launches happen at counts 0 through 10,
    // eleven in all, and the next attempt throws.
    if (restartCount > 10) {
      throw new IOException("Can't launch process anymore");
    }

    // Outside release builds the helper is launched only if its file exists; otherwise process
    // keeps its current value.
    if (Debug.isRelease() || helperExecutable.isFile()) {
      restartCount++;
      // Any previous helper is told to exit before the fields are replaced.
      stopProcess();
      process = Runtime.getRuntime().exec(new String[] { helperExecutable.getAbsolutePath() });

      reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      writer = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
    }
  }

  final void stopProcess() {
    synchronized (processLock) {
      if (process == null) {
        return;
      }
    }

    // EXIT is sent only to a running helper and a send failure is ignored, because the fields are
    // cleared afterwards regardless.
    if (isProcessAlive()) {
      try {
        sendCommand("EXIT");
      } catch (IOException e) {
        // ignore.
      }
    }

    synchronized (processLock) {
      process = null;
      reader = null;
      writer = null;
    }
  }

  private void sendCommand(String command) throws IOException {
    BufferedWriter writer;

    // Snapshots the writer under processLock and writes outside it, so a slow write does not hold
    // the lock.
    synchronized (processLock) {
      writer = this.writer;
      if (writer == null) {
        return;
      }
    }

    try {
      if (LOG.isDebugEnabled()) {
        LOG.debug("to fsnotifier: " + command);
      }
      writer.write(command);
      writer.newLine();
      writer.flush();
    } catch (IOException e) {
      // The exception is swallowed only when the helper has exited; afterwards isProcessAlive
      // reports false.
      synchronized (processLock) {
        try {
          // check if the process has terminated
          process.exitValue();
        } catch (IllegalThreadStateException e2) {
          // process is alive, but communication failed.
          throw e;
        }

        // the process has exited: drop it.
        process = null;
        writer = null;
        reader = null;
      }
    }
  }

  /**
   * Returns null once the reader is dropped; the blocking readLine runs outside processLock, so
   * stopProcess is not held up by it.
   */
  final String readResponse() throws IOException {
    synchronized (processLock) {
      if (reader == null) {
        return null;
      }
    }

    String response = reader.readLine();
    if (LOG.isDebugEnabled()) {
      LOG.debug("fsnotifier says: " + response);
    }
    return response;
  }

  private void processEvent(int flags, String path) {
    LOG.debug("processing fsnotifier event " + path + ": " + Integer.toHexString(flags));
    synchronized (stateLock) {
      // Only the low byte is tested: for example, 0x3 discards everything queued, while 0x20100
      // (low byte 0) is handled normally.
      if ((flags & 0xff) > 1) {
        LOG.warn(path + " has been reported with low-level flags > 1 (" + Integer.toHexString(flags) + ")");
        clearPendingEvents();
        return;
      }

      // For example, 0x1, or 0x20100 where both 0x20000 and 0x100 are set, gives INFINITY, while
      // 0x20000 alone gives IMMEDIATES.
      addPath(path, isChangeFlag(flags) ? Depth3.INFINITY : Depth3.IMMEDIATES);
    }
  }

  /**
   * Called from processEvent with stateLock held, which covers the lazy list creation; the nested
   * synchronized re-enters the same lock.
   */
  private void addPath(String path, Depth3 depth) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("addPath " + path + "(" + depth + "), roots=" + roots);
    }
    if (pendingEvents == null) {
      pendingEvents = new ArrayList();
    }
    path = NameDecoder.decode(path);
    final String pathLowerCase = normalizePath(path);
    synchronized (stateLock) {
      final Iterator iter = roots.iterator();
      while (iter.hasNext()) {
        String root = (String) iter.next();
        // A path at or below a root is queued under its decoded, original-case name, once for each
        // root that contains it.
        if (pathLowerCase.startsWith(root)) {
          LOG.debug("addPath2 " + path + "(" + depth + ") for " + root);
          pendingEvents.add(new FileEvent(new File(path), depth));
        }
        // A recursive change above a root is queued as a recursive change of the root itself; for
        // example, root /users/a/repo/ and path /users/a/ give an INFINITY event for the root.
        if (depth == Depth3.INFINITY && root.startsWith(pathLowerCase)) {
          LOG.debug("addPath2 " + root + "!(" + Depth3.INFINITY + ") for " + root);
          pendingEvents.add(new FileEvent(new File(root), Depth3.INFINITY));
        }
      }
      // Wakes one thread blocked in waitForChanges, even if no root matched.
      stateLock.notify();
    }
  }

  final void clearPendingEvents() {
    synchronized (stateLock) {
      pendingEvents = null;
    }
  }

  private void prepareLock(CounterLock trigger) throws IOException {
    final PendingSemaphore semaphore = PendingSemaphore.of(trigger);
    // The whole sequence holds the lockFiles monitor, so waitForChanges can only match events once
    // the trigger sits under its final lock file.
    synchronized (lockFiles) {
      final File prepareFile = FileUtils3.createTempFileName("smartgit-trigger", null, tempDir);
      LOG.debug("Preparing lock-directory " + prepareFile);
      LOG.debug("Registering " + trigger + " for " + prepareFile);
      // The directory name is registered first, and the registration is undone if that name cannot
      // be deleted.
      lockFiles.put(prepareFile, semaphore);
      if (!prepareFile.delete()) {
        LOG.error("Could not delete for preparation " + prepareFile);
        lockFiles.remove(prepareFile);
        return;
      }
      if (!prepareFile.mkdir()) {
        LOG.warn("Could not create " + prepareFile);
        return;
      }

      // Continues only when a regular file exists at the generated lock name inside the new
      // directory; otherwise the directory is removed again.
      final File lockFile = FileUtils3.createTempFileName("lock", null, prepareFile);
      LOG.debug("Touching lock-file " + lockFile);
      if (!lockFile.isFile()) {
        LOG.warn("Could not create " + lockFile);
        if (!prepareFile.delete()) {
          LOG.error("Could not delete " + prepareFile);
        }
        return;
      }

      LOG.debug("Registering " + trigger + " for " + lockFile + ", removing for " + prepareFile);
      // The trigger moves from the directory to the lock file, and then both are deleted; the
      // resulting events under the watched temp dir span the lock file or its parent.
      lockFiles.remove(prepareFile);
      lockFiles.put(lockFile, semaphore);

      if (!lockFile.delete()) {
        LOG.error("Could not delete " + lockFile);
      }
      if (!prepareFile.delete()) {
        LOG.error("Could not delete " + prepareFile);
      }
    }
  }

  /**
   * True only when every bit of mask is set, for example flags 0x301 with mask 0x300.
   */
  private static boolean hasFlags(int flags, int mask) {
    return (flags & mask) == mask;
  }

  private static boolean isChangeFlag(int flags) {
    if (hasFlags(flags, 1)) {
      return true;
    }

    if (!hasFlags(flags, 0x00020000)) {
      return false;
    }

    return hasFlags(flags, 0x00000100) || hasFlags(flags, 0x00000200) || hasFlags(flags, 0x00000800);
  }

  /**
   * Makes root checks case-insensitive prefix tests on whole components; for example, /A/b becomes
   * /a/b/, and /a/bc/ does not start with that.
   */
  private static String normalizePath(String path) {
    return FileUtils3.addTrailingSeparator(path.toLowerCase());
  }

  // lets the output reader hand events to this monitor
  static void dispatchEvent(NativeFileMonitor monitor, int flags, String path) {
    monitor.processEvent(flags, path);
  }
}
