/*
 * Collects file change events under one root directory and hands them in batches to a subclass
 * through onChanges. Events arrive through onChange or the static notifyChange and are merged per
 * file under the instance lock. A MonitorRefreshTimer then calls refresh(false), which delivers
 * only when the checker reports activity, CPU load is below the limit and either events have
 * calmed down or the maximum delay has passed; otherwise it reschedules itself. Each instance
 * registers in the static controllers list at construction and leaves it in stop, which like start
 * runs on the given executor.
 */
package talvatra;

import com.sun.management.OperatingSystemMXBean;
import com.miratra.app.gui.SwtThreads;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class FileMonitorController
implements ChangeListener {
    /**
     * All live controllers; every access synchronizes on the list itself.
     */
    static final List controllers = new ArrayList();
    static final Logger2 LOG = Loggers.getLogger("smartgit.refresh.controller");
    private static final long calmDownDelayMillis = Settings.getInt("fileMonitor.calmDownDelayMillis", 100, Integer.MAX_VALUE, 1000);
    private static final long maxDelayMillis = Settings.getInt("fileMonitor.maxDelayMillis", 100, Integer.MAX_VALUE, 60000);
    /**
     * The setting is a percentage, so 25 becomes 0.25, matching the 0.0 to 1.0 range reported by
     * getSystemCpuLoad.
     */
    private static final double maxSystemLoad = (double)Settings.getInt("fileMonitor.maxSystemLoadLimitPercent", 0, 100, 25) / 100.0;
    private static boolean refreshOnShellActivation = Settings.getBoolean("fileMonitor.refreshOnShellActivation", true);
    /**
     * Guards pendingChanges, the timestamps, suspendCount and the started and stopped flags.
     */
    final Object lock = new Object();
    final File root;
    private final RepositoryPath filter;
    final FileMonitor monitor;
    private final ActivityChecker activity;
    private final Callbacks executor;
    /**
     * Maps each changed File to the deepest Depth3 recorded for it since the last collection.
     */
    private final Map pendingChanges = new HashMap();
    private final RepeatingTask refreshTimer = new MonitorRefreshTimer(this, 1000L, false);
    /**
     * Null when the platform bean could not be obtained; the CPU check is then skipped.
     */
    private final OperatingSystemMXBean osBean;
    private boolean started;
    private boolean stopped;
    private int suspendCount;
    private long lastEventTime;
    private long lastRefreshTime;

    public static void notifyChange(File path, Depth3 depth) {
        List<FileMonitorController> views;
        synchronized (controllers) {
            // Snapshot under the list lock, then take each controller's lock separately, so the
            // two locks are never held together here.
            views = new ArrayList<>(controllers);
        }
        for (FileMonitorController controller : views) {
            synchronized (controller.lock) {
                controller.recordChange(path, depth);
            }
        }
    }

    public static void refreshAll() {
        List<FileMonitorController> views;
        synchronized (controllers) {
            views = new ArrayList<>(controllers);
        }
        for (FileMonitorController controller : views) {
            // Forced refresh, bypassing suspension and the calm-down checks.
            controller.refresh(true);
        }
    }

    protected FileMonitorController(File path, RepositoryPath repositoryPath, FileMonitor fileMonitor, ActivityChecker activityChecker, Callbacks fileTask) {
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (repositoryPath == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (fileMonitor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (activityChecker == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        if (fileTask == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        this.root = path;
        this.filter = repositoryPath;
        this.monitor = fileMonitor;
        this.activity = activityChecker;
        this.executor = fileTask;
        OperatingSystemMXBean operatingSystemMXBean = null;
        try {
            // The com.sun bean is needed for getSystemCpuLoad; failure is logged and the
            // constructor carries on without it.
            operatingSystemMXBean = ManagementFactory.getPlatformMXBean(OperatingSystemMXBean.class);
        }
        catch (Exception exception) {
            LOG.error(exception.getMessage(), exception);
        }
        this.osBean = operatingSystemMXBean;
        List list = controllers;
        synchronized (list) {
            // Registration makes the instance reachable from notifyChange, refreshAll and
            // CollectingRefreshTimer before the subclass constructor finishes.
            controllers.add(this);
        }
    }

    /**
     * Called outside the lock with a non-empty set of PathScope entries.
     */
    protected abstract void onChanges(Set changes);

    @Override
    public void onChange(FileEvent fileEvent) {
        Object object = this.lock;
        synchronized (object) {
            this.recordChange(fileEvent.getFile(), PathScope.toDepth(fileEvent.getType()));
        }
    }

    public void resume() {
        Object object = this.lock;
        synchronized (object) {
            --this.suspendCount;
        }
    }

    public Set suspend() {
        Object object = this.lock;
        synchronized (object) {
            // Checks suspendCount before the increment; refresh(false) holds back delivery while
            // the count is negative.
            Log2.assertTrue(this.suspendCount < 0);
            ++this.suspendCount;
            if (this.suspendCount < 0) {
                return Collections.emptySet();
            }
            // When the count is not negative after the increment, pending changes are drained and
            // returned to the caller instead of going to onChanges.
            return this.collectChanges();
        }
    }

    public void start(File file) {
        // The work runs on the executor, so start returns before the watch exists.
        this.executor.execute(() -> {
            Object object = this.lock;
            synchronized (object) {
                try {
                    // A second call, or a call after stop, does nothing.
                    if (this.started || this.stopped) {
                        return;
                    }
                    // The watch is given a supplier that always yields the file passed to start.
                    this.monitor.addWatch(this.root, () -> file, this);
                }
                catch (IOException iOException) {
                    LOG.error(iOException.getMessage(), iOException);
                }
                // Set even when addWatch threw, so a failed start is not retried and stop will
                // still try to remove watches.
                this.started = true;
            }
        });
    }

    public void stop() {
        this.executor.execute(() -> {
            Object object = this.lock;
            synchronized (object) {
                try {
                    // Stop before start, or a repeated stop, does nothing and keeps the controller
                    // registered.
                    if (!this.started || this.stopped) {
                        return;
                    }
                    this.monitor.removeAllWatches(this);
                }
                catch (IOException iOException) {
                    LOG.error(iOException.getMessage(), iOException);
                }
                synchronized (controllers) {
                    // Deregistered even if removing the watches threw.
                    controllers.remove(this);
                }
                this.stopped = true;
            }
        });
    }

    /**
     * Callers must hold lock. A file seen twice keeps the larger of its two depths; each event
     * also moves lastEventTime forward, which delays the calm-down check.
     */
    final void recordChange(File file, Depth3 depth) {
        this.pendingChanges.put(file, Depth3.max((Depth3)this.pendingChanges.get(file), depth));
        this.lastEventTime = System.currentTimeMillis();
        // Only starts the timer when idle, so a burst of events does not keep pushing the first
        // refresh back.
        if (!this.refreshTimer.isScheduled()) {
            this.refreshTimer.restart();
        }
    }

    void refresh(boolean bl) {
        Set set;
        Object object = this.lock;
        synchronized (object) {
            // With bl false, a suspended controller or a failed shouldNotify check restarts the
            // timer to try again later instead of dropping the changes.
            if (!bl && (this.suspendCount < 0 || !this.shouldNotify())) {
                this.refreshTimer.restart();
                return;
            }
            set = this.collectChanges();
            // Recorded even when the set is empty, which resets the maximum-delay window.
            this.lastRefreshTime = System.currentTimeMillis();
        }
        if (set.isEmpty()) {
            return;
        }
        // Called after leaving the lock so listeners can record new changes without blocking.
        this.onChanges(set);
    }

    /**
     * Callers must hold lock. Turns each pending file into a path relative to root, prefixed with
     * filter, paired with its depth.
     */
    private Set collectChanges() {
        HashSet<PathScope> hashSet = new HashSet<PathScope>();
        for (File file : (Set<File>) this.pendingChanges.keySet()) {
            RepositoryPath repositoryPath = RepositoryPaths.relativize(this.root, file);
            // Files outside root give no relative path and are dropped; they are still cleared
            // below.
            if (repositoryPath == null) continue;
            repositoryPath = RepositoryPath.join(this.filter, repositoryPath);
            Depth3 depth = (Depth3)this.pendingChanges.get(file);
            hashSet.add(new PathScope(repositoryPath, depth));
        }
        this.pendingChanges.clear();
        if (hashSet == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return hashSet;
    }

    private boolean shouldNotify() {
        if (!this.activity.isActive()) {
            LOG.debug("No change notification: disabled while inactive.");
            return false;
        }
        double d = 0.0;
        if (this.osBean != null) {
            d = this.osBean.getSystemCpuLoad();
            if (d > maxSystemLoad) {
                LOG.debug("No change notification: CPU load too high (" + d + ").");
                return false;
            }
        }
        long l2 = System.currentTimeMillis();
        // With calm-down 1000 ms and maximum delay 60000 ms, an event 500 ms ago and a refresh 10
        // s ago fail both tests, so notification waits; if the last refresh was 61 s ago it is
        // forced anyway.
        boolean bl = l2 > this.lastEventTime + calmDownDelayMillis;
        boolean bl2 = l2 > this.lastRefreshTime + maxDelayMillis;
        int n = this.pendingChanges.size();
        if (!bl && !bl2) {
            LOG.debug("No change notification: need to waiting for calm down first (" + n + " events in the past " + (l2 - this.lastRefreshTime) + "ms).");
            return false;
        }
        // Checked after the timing tests, so an empty map still logs the wait message while events
        // are recent.
        if (n == 0) {
            LOG.debug("No change notification: no events.");
            return false;
        }
        LOG.debug("Change notification will be fired (" + n + " events in the past " + (l2 - this.lastRefreshTime) + "ms, CPU load=" + d + ")" + (bl2 ? ", forced due to time limit" : ""));
        return true;
    }

    static boolean isShellRefreshEnabled() {
        return refreshOnShellActivation;
    }

    static {
        // Only activations with no previous shell start a collector, so switching between the
        // program's own shells does not add more timers.
        com.miratra.app.gui.IdleTask idleTask = (previousShell, newShell) -> {
            if (previousShell != null) {
                return;
            }
            RepeatingTask repeatingTask = new CollectingRefreshTimer(false);
            repeatingTask.setPeriod(500L);
            repeatingTask.schedule();
        };
        // The idle task is registered from the SWT thread, asynchronously at class load.
        SwtThreads.runAsync(() -> SwtThreads.addIdleTask(idleTask));
    }
}
