/*
 * Routes refresh requests for a project's working copies. Path, root, directory and scanned-only
 * refreshes become ChangeRecorder marks that a single LocalTreeRefresher queues. Remote-state and
 * lock refreshes are grouped per local root and handed to lazily created RemoteStateRefreshers.
 * The runnable queue callbacks pause and resume both kinds around each queued runnable, a
 * RefreshTimer periodically triggers lock scans of every drive root, and status cache writes go
 * through a limited task queue. start2 must run before any other use, while restart and shutdown
 * replace the task and the refreshers.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.miratra.app.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Coordinates local tree refreshes through one LocalTreeRefresher and remote-state refreshes through one
 * RemoteStateRefresher per local root. Both the task and the per-root map are guarded by lock.
 */
public final class WorkingCopyRefreshManager implements StateListener, RelocateListener, RefreshHost, StateCacheFactory, RepositoryContext2, RunnableQueueListener {
   private static final Logger2 LOG = Loggers.getLogger("talvatra.refresh.manager");
   /**
    * Package-visible; refreshPendingRoots and refreshNode expect their caller to hold it.
    */
   final Object lock;
   private final ProjectWorkspace repository;
   private final RefreshSettings3 settings;
   private final SvnProvider statusCache;
   private final ProjectDefaults statusProvider;
   /**
    * executor runs the local tree refresher and backs the status cache queue, while taskExecutor
    * runs the remote-state refreshers.
    */
   private final Callbacks executor;
   private final Callbacks taskExecutor;
   /**
    * The same OfflineMode goes to every status session and every RemoteStateRefresher.
    */
   private final OfflineMode resolver;
   /**
    * Passed to every LocalTreeRefresher and to the immediate refresh in notifyFinished.
    */
   private final WorkingCopyCache refreshListener;
   private final CacheOptions options;
   /**
    * Supplies the current change event, displayer and session; most refresh entry points return
    * early when it has no change event.
    */
   final ActionContext context;
   private final RepeatingTask refreshTimer;
   private final JobQueue eventQueue;
   /**
    * Guarded by its own monitor rather than lock; start and finish hold that monitor while they
    * notify every listener.
    */
   private final List listeners;
   /**
    * Maps each LocalRoot to its RemoteStateRefresher. start2 and restart replace the map with a
    * new one rather than clearing it.
    */
   private Map pendingRefreshes;
   /**
    * Null until start2. restart swaps in a new instance, so code that copied the field under lock
    * keeps using the instance it read.
    */
   private LocalTreeRefresher refreshTask;
   /**
    * Set only by shutdown and never reset; once it is true, scheduleRefresh does nothing.
    */
   private boolean disposed;

   /**
    * refreshTask is only created in start2(), so start2() must run before any refresh, pause or
    * busy query, or those calls dereference null.
    */
   public WorkingCopyRefreshManager(
    ProjectWorkspace repository,
    RefreshSettings3 settings,
    CacheOptions options,
    ActionContext context,
    SvnProvider statusCache,
    ProjectDefaults statusProvider,
    Callbacks executor,
    Callbacks taskExecutor,
    OfflineMode resolver,
    @NotNull WorkingCopyCache refreshListener
   ) {
      super();
      this.lock = new Object();
      this.listeners = new ArrayList();
      this.pendingRefreshes = new HashMap();
      this.repository = repository;
      this.options = options;
      this.context = context;
      this.settings = settings;
      this.statusCache = statusCache;
      this.statusProvider = statusProvider;
      this.executor = executor;
      this.taskExecutor = taskExecutor;
      this.resolver = resolver;
      this.refreshListener = refreshListener;
      // The timer calls back into refreshPendingRoots under lock. It stays idle until
      // scheduleRefresh sets a non-zero period.
      this.refreshTimer = new RefreshTimer(this, true);
      // Queue for the status cache writes from storeStates, backed by the same executor as the
      // local refresher.
      this.eventQueue = new LimitedTaskQueue(executor);
   }

   /**
    * Marks each path with its own depth, relative to the scope's base, and merges the result into
    * the pending refresh. The background job then picks it up asynchronously.
    */
   public void refreshPaths(RefreshScope scope, List paths) {
      this.log("Refreshing " + paths + " (later)");
      ChangeRecorder changes = new ChangeRecorder();

      for (PathScope path : (List<PathScope>)paths) {
         changes.markWithDepth(new LocalRoot(path.getPath(), scope.getBase()), path.getDepth());
      }

      synchronized (this.lock) {
         // Lock order here is lock, then the task monitor. Other methods that take both must use
         // the same order so they cannot deadlock against this one.
         synchronized (this.refreshTask) {
            // Changes inside an administrative directory refresh their working-copy root instead.
            this.refreshTask.refresh(RefreshingCommand.collectRefreshTargets(changes), null);
         }
      }
   }

   public void refreshPathCollection(RefreshScope scope, Collection paths) {
      // Copies the collection into a list because refreshPaths iterates a List.
      this.refreshPaths(scope, new ArrayList(paths));
   }

   @Override
   public void notifyStarted(ChangeRecorder recorder) {
      this.log("Refreshing " + recorder + " (later)");
      // Without a change event there is no project to refresh, so the change is dropped instead of
      // queued.
      if (this.context.getChangeEvent() == null) {
         return;
      }

      synchronized (refreshTask) {
         this.refreshTask.refresh(recorder, null);
      }
   }

   @Override
   public void notifyFinished(ChangeRecorder changes) {
      this.log("Refreshing " + changes + " (now)");
      ProjectState event = this.context.getChangeEvent();
      if (event == null) {
         return;
      }

      DialogDisplayer displayer = this.context.getDisplayer();
      // A new status session is built on each call from the current settings, so a changed
      // master-password setting applies to the next refresh.
      SvnSession context = this.createStatusFetcher();
      // Unlike notifyStarted, which queues work on the background task, this refresh runs
      // synchronously on the caller's thread through run(). It is also told whether to refresh
      // from the cache only.
      new LocalTreeRefreshTask(
         event, changes, displayer, this.options.isRefreshOnlyFromCache(), context, null, this.context, this.refreshListener, null
      )
         .run();
   }

   /**
    * Nothing happens when the queue goes idle; the work that onStart paused is resumed in
    * onFinish.
    */
   @Override
   public void onIdle() {
   }

   /**
    * Before a queued runnable starts, remote refreshes are cancelled and the local task is paused
    * so they do not compete with it.
    */
   @Override
   public void onStart(Runnable runnable) {
      LocalTreeRefresher task;
      synchronized (this.lock) {
         // Remote refreshers are cancelled, not paused, and they stay in the map so that onFinish
         // can start them again.
         this.cancelPending();
         task = this.refreshTask;
      }

      // Called outside lock so that pausing the throttle cannot block other holders of lock.
      task.pauseTask();
   }

   /**
    * Mirrors onStart. The local task is resumed first, then the remote refreshers.
    */
   @Override
   public void onFinish(Runnable runnable) {
      LocalTreeRefresher task;
      synchronized (this.lock) {
         task = this.refreshTask;
      }

      task.resumeTask();
      synchronized (this.lock) {
         // These are the refreshers cancelled in onStart, unless restart replaced the map in
         // between.
         this.resumePending();
      }
   }

   @Override
   public StateCacheClient createCache(@NotNull DialogDisplayer displayer) {
      // Returns a cache client only on Windows with cache updates enabled, and null otherwise.
      // Callers must handle null.
      if (SystemInfo.isWindows() && this.options.isUpdateCache()) {
         return new StateCacheClient(this.settings, displayer);
      }

      return null;
   }

   @Override
   public void storeStates(
    @NotNull File root,
    @NotNull Collection roots,
    @NotNull Map nodeState,
    @NotNull DialogDisplayer displayer
   ) {
      // With cache updates switched off, the states are discarded.
      if (!this.options.isUpdateCache()) {
         return;
      }

      StateCacheClient client = new StateCacheClient(this.settings, displayer);
      // The cache write is queued and runs later, not on the caller's thread.
      this.eventQueue.enqueue(new StatusCacheUpdateOperation(root, roots, nodeState, client));
   }

   @Override
   public void cancelAll() {
      synchronized (this.lock) {
         // Only the remote refreshers are cancelled; the local tree task keeps running.
         this.cancelPending();
      }
   }

   /**
    * Lock scanning only happens when remote state refresh is enabled too. For example, locks=true
    * with remote=false gives scanLocks=false.
    */
   @Override
   public void refreshWithOptions(RefreshScope scope, Collection removed) {
      synchronized (lock) {
         // Runs under lock because refreshAll may add refreshers to pendingRefreshes.
         this.refreshAll(
          scope,
          removed,
          this.settings.isRemoteStateRefreshWithLocalRefresh(),
          this.settings.isRemoteStateRefreshWithLocalRefresh() && this.settings.isRemoteStateScanLocks()
         );
      }
   }

   @Override
   public void start() {
      // Forwards the start of a refresh to every registered listener. addListener waits on the
      // same monitor until the notification ends.
      synchronized (this.listeners) {
         for (LocalRefreshListener listener : (List<LocalRefreshListener>)this.listeners) {
            listener.refreshStarted();
         }
      }
   }

   @Override
   public void finish() {
      synchronized (this.listeners) {
         for (LocalRefreshListener listener : (List<LocalRefreshListener>)this.listeners) {
            listener.refreshFinished();
         }
      }
   }

   @Override
   public SvnSession createStatusFetcher() {
      // A displayer is passed only when master-password prompts are allowed. With null, no prompt
      // can be shown.
      DialogDisplayer displayer = this.settings.isAskForMasterPasswordIfRequired() ? this.context.getDisplayer() : null;
      // Every session gets the same defaults, resolver, status cache and provider; only the
      // displayer varies.
      return SvnSession.createFromDescriptor(this.repository, Defaults.NONE, this.resolver, this.statusCache, this.statusProvider, this.context.getSession(), displayer);
   }

   public boolean isRefreshing() {
      boolean busy;
      synchronized (this.lock) {
         // Read under lock, so the answer always comes from the task currently installed, even
         // while restart runs.
         busy = this.refreshTask.isBusy();
      }

      return busy;
   }

   public ProjectWorkspace getRepository() {
      return this.repository;
   }

   /**
    * Drops previous remote refreshers without cancelling them. Use restart() when a task may
    * already be running.
    */
   public void start2() {
      synchronized (this.lock) {
         this.pendingRefreshes = new HashMap();
         this.refreshTask = new LocalTreeRefresher(this.options, this.context, this, this.executor, this.refreshListener);
         this.refreshTask.addListener(this);
      }
   }

   /**
    * Cancels the running local job and all remote refreshers, then replaces both with fresh
    * instances. The old task's listener registration goes with it.
    */
   public void restart() {
      synchronized (this.lock) {
         // The old task is cancelled before it is replaced, and the refreshers are cancelled
         // before the map is dropped, so none of them keeps running without a reference from here.
         this.refreshTask.cancel();
         this.cancelPending();
         this.pendingRefreshes = new HashMap();
         this.refreshTask = new LocalTreeRefresher(this.options, this.context, this, this.executor, this.refreshListener);
         this.refreshTask.addListener(this);
      }
   }

   /**
    * onComplete is attached only to the job built from this merge. Later merges into the same
    * pending recorder do not carry it.
    */
   public void refreshInitially(ChangeRecorder changes, Runnable onComplete) {
      this.log("Refreshing initially " + changes);
      if (this.context.getChangeEvent() == null) {
         return;
      }

      synchronized (this.lock) {
         // The completion callback wraps onComplete together with this manager.
         this.refreshTask.refresh(changes, new RefreshCompletionCallback(this, onComplete));
      }
   }

   public void refreshRoots() {
      this.log("Refreshing roots");
      ProjectState event = this.context.getChangeEvent();
      if (event == null) {
         return;
      }

      // For example, two change targets give a recorder with two infinite-depth roots, which the
      // task takes as one request.
      ChangeRecorder changes = new ChangeRecorder();
      for (ChangeTarget target : (List<ChangeTarget>)event.getChangeTargets()) {
         // Every change target root is marked with infinite depth, which makes this a full rescan.
         changes.markWithDepth(target.getLocalRoot(), Depth3.INFINITY);
      }

      synchronized (lock) {
         synchronized (refreshTask) {
            this.refreshTask.refresh(changes, null);
         }
      }
   }

   /**
    * recurse=true marks the root as added and false marks it as deleted. The two marks differ in
    * how deep the tree refresh goes.
    */
   public void refreshDirectory(FileNode2 directory, boolean recurse) {
      this.log("Refreshing directory " + directory.getLocalRoot() + " (recurse=" + recurse + ")");
      if (this.context.getChangeEvent() == null) {
         return;
      }

      ChangeRecorder changes = new ChangeRecorder();
      // recurse=true marks the whole subtree; false marks only the directory and its immediate
      // children.
      if (recurse) {
         changes.markInfinite(directory.getLocalRoot());
      } else {
         changes.markImmediates(directory.getLocalRoot());
      }

      synchronized (this.refreshTask) {
         synchronized (this.refreshTask) {
            this.refreshTask.refresh(changes, null);
         }
      }
   }

   /**
    * Must run on the SWT thread. If the event has not been scanned yet, this falls back to a full
    * root refresh.
    */
   public void refreshScanned() {
      SwtThreads.checkSwtThread();
      this.log("Refreshing scanned only");
      ProjectState event = this.context.getChangeEvent();
      if (event != null && event.isScanned()) {
         List roots = new ArrayList();

         for (TreeNode root : (List<TreeNode>)event.getTreeNodes()) {
            // Collects every directory node below each root, so each directory is refreshed on its
            // own.
            roots.addAll(collectDirectories(new ArrayList(), root));
         }

         ChangeRecorder changes = new ChangeRecorder();

         // Marking each directory with immediates depth makes each one rescan only its own
         // entries, while every directory of the tree is still covered.
         for (FileNode2 directory : (List<FileNode2>)roots) {
            changes.markImmediates(directory.getLocalRoot());
         }

         synchronized (this.lock) {
            synchronized (this.refreshTask) {
               this.refreshTask.refresh(changes, null);
            }
         }
      } else {
         // An event that is absent or not yet scanned falls through to refreshRoots, which itself
         // returns when there is no event.
         this.refreshRoots();
      }
   }

   public void addListener(LocalRefreshListener listener) {
      synchronized (this.listeners) {
         this.listeners.add(listener);
      }
   }

   /**
    * Sets disposed before restarting so that scheduleRefresh stops re-arming the timer.
    */
   public void shutdown() {
      synchronized (this.lock) {
         this.disposed = true;
         // restart is called while lock is already held. Java monitors are reentrant, so restart's
         // own synchronized block does not block here.
         this.restart();
         // Wakes any thread waiting on lock so that it can observe the shutdown.
         this.lock.notifyAll();
      }
   }

   public void scheduleRefresh() {
      if (!this.disposed) {
         Project project = this.repository.getCurrentProject();
         // The setting is clamped to between 0 and Integer.MAX_VALUE seconds, then converted to
         // milliseconds. For example, 60 gives 60000. A value of 0, or no current project, stops
         // the timer.
         int periodMillis = project != null
          ? Settings.getInt(
             "internal.locks.refreshSeconds",
             0,
             Integer.MAX_VALUE,
             project.getSettings().getActionSettings().getWorkingCopySettings().getLocksAutomaticScanDelaySecs()
            )
            * 1000
          : 0;
         this.refreshTimer.setPeriod(periodMillis);
         // A period of zero cancels the timer instead of restarting it, so no lock scans run until
         // a later call sets a non-zero period.
         if (periodMillis == 0) {
            this.refreshTimer.cancel();
         } else {
            this.refreshTimer.restart();
         }
      }
   }

   private void log(String message) {
      if (LOG.isDebugEnabled()) {
         // The stack trace is built only when debug logging is on, because capturing it costs
         // time.
         LOG.debug(message + ", triggered by " + ThreadDumpAction.formatStackTrace(new Exception().getStackTrace()));
      }
   }

   /**
    * Caller must hold lock because refreshNode updates pendingRefreshes. refreshRemoteState and
    * scanLocks apply to every per-root group alike.
    */
   private void refreshAll(RefreshScope scope, Collection paths, boolean refreshRemoteState, boolean scanLocks) {
      // Paths are grouped per local root, with externals included when configured, and each group
      // goes to that root's refresher.
      for (AuthnResult pair : (List<AuthnResult>)RefreshRemoteStateOperation.collectPaths(scope, paths, this.settings.isRemoteStateScanExternals())) {
         this.refreshNode(scope, (LocalRoot)pair.getRoot(), (Collection)pair.getPaths(), refreshRemoteState, scanLocks);
      }
   }

   /**
    * Caller holds lock. Cancelled refreshers stay in the map, so resumePending can start them
    * again.
    */
   private void cancelPending() {
      for (RemoteStateRefresher refresher : (Collection<RemoteStateRefresher>)this.pendingRefreshes.values()) {
         refresher.cancel();
      }
   }

   private void resumePending() {
      for (RemoteStateRefresher refresher : (Collection<RemoteStateRefresher>)this.pendingRefreshes.values()) {
         refresher.start();
      }
   }

   /**
    * Caller must hold lock; RefreshTimer is the caller. Each drive root is queued for a lock scan
    * without a remote state refresh.
    */
   final void refreshPendingRoots() {
      ProjectState event = this.context.getChangeEvent();
      if (event != null) {
         DriveApplicabilityList drives = event.getDrives();
         if (drives != null) {
            ChangeRecorder changes = new ChangeRecorder();

            // Every drive root is marked with infinite depth; entriesFor then yields each drive's
            // marked paths, which are refreshed under that drive's scope.
            for (RefreshScope scope : (Iterable<RefreshScope>)drives) {
               changes.markInfinite(scope.getRoot());
            }

            for (LocalRoot root : (List<LocalRoot>)drives.getIds()) {
               List paths = changes.entriesFor(root);
               this.refreshAll((RefreshScope)Log2.requireNonNull(drives.findByDrive(root)), paths, false, true);
            }
         }
      }
   }

   /**
    * Caller must hold lock because pendingRefreshes is not thread-safe. Nothing is queued when the
    * node cache is disabled. One refresher is created lazily per root and reused.
    */
   private void refreshNode(RefreshScope scope, LocalRoot root, Collection paths, boolean refreshRemoteState, boolean scanLocks) {
      if (!this.context.getSession().isEnabled()) {
         return;
      }

      RemoteStateRefresher refresher = (RemoteStateRefresher)this.pendingRefreshes.get(root);
      if (refresher == null) {
         // Refreshers are keyed by root, so the scope from the first request for a root is kept
         // for all later requests.
         refresher = new RemoteStateRefresher(scope, root.getPath(), this, this.taskExecutor, this.resolver);
         this.pendingRefreshes.put(root, refresher);
      }

      refresher.enqueue(paths, refreshRemoteState, scanLocks);
   }

   /**
    * Visits the tree from the repository root path and lets DirectoryCollector add directory nodes
    * to the given list. The list is returned so the caller can pass it straight to addAll.
    */
   private static List collectDirectories(List directories, TreeNode root) {
      root.visit(RepositoryPath.root, new DirectoryCollector(directories));
      return directories;
   }

   @Override
   public void onChange(@Nullable VcsModel2 model, Collection paths) {
      // The file monitor reports the root's model; the refresh needs the root that holds it.
      ProjectState event = this.context.getChangeEvent();
      // A null model or a missing change event gives no drives, and a root that matches no drive
      // gives no scope; in either case the change is ignored.
      DriveApplicabilityList drives = event != null && model != null ? event.getDrives() : null;
      RefreshScope scope = drives != null ? (RefreshScope)drives.findByFile(model.getRootDir()) : null;
      if (scope != null) {
         this.refreshPathCollection(scope, paths);
      }
   }
}
