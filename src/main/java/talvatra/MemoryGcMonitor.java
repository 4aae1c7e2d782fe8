/*
 * Watches heap usage and asks the JVM to collect garbage when the application becomes inactive,
 * when a frame closes, or after repeated high-usage readings. A repeating check task calls
 * checkMemory. The first few consecutive high readings pause that task and fire the flush timer.
 * The flush timer's collectGarbage runs System.gc and starts a wait task, which restarts the check
 * once a collection is counted. Reasons queue in a list guarded by the flush timer's lock, so one
 * flush serves several requests. Once the high-usage streak reaches the configured count, a
 * memory-limit notice is published instead.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

import com.miratra.app.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class MemoryGcMonitor {
    // constants
    private static final int highMemoryReportCount = Settings.getInt("gc.highMemoryUsageCountToReport", 1, 2147483647, 5);
    private static final int checkIntervalMillis = Settings.getInt("gc.highMemoryUsageCheckInterval", 1000, 2147483647, 5000);

    // logging
    private static final Logger2 log = Loggers.getLogger("talvatra.gc");

    // fields
    private final List pendingReasons;
    private final NotificationController context;
    final Callbacks host;

    /**
     * Fires collectGarbage and is also the lock for pendingReasons, so requests that arrive while
     * it is scheduled join the same collection.
     */
    private final RepeatingTask reasonFlushTimer;
    /**
     * Periodic heap check; checkMemory pauses it while a collection runs, and GcWaitTask restarts
     * it.
     */
    final RepeatingTask checkTimer;

    // status
    private int highUsageStreak;
    
    /**
     * The check timer is scheduled right away, so monitoring starts as soon as the monitor is
     * built.
     */
    private MemoryGcMonitor(@NotNull NotificationController controller, @NotNull Callbacks host) {
        pendingReasons = new ArrayList();
        context = controller;
        this.host = host;
        reasonFlushTimer = new GcFlushTask(this, 1000, false);
        checkTimer = new MemoryCheckTask(this, (long) checkIntervalMillis, true);
        checkTimer.schedule();
    }

    /**
     * Wires a new monitor into the app: an SWT idle task requests a collection on deactivation,
     * and a frame listener requests one when a frame is removed.
     */
    public static void install(@NotNull NotificationController context, @NotNull LocatorConfig config, @NotNull Callbacks host) {
        // Outside macOS the VM options file is created if absent; a failure is only logged and
        // installation continues.
        if (!SystemInfo.isMac()) {

        // prepare VM options file
        final File file = MemoryHint.getVmOptionsFile();
        try {
            file.createNewFile();
        } catch (IOException e) {
            log.error("Could not create " + file);
        }

        }
        final MemoryGcMonitor monitor = new MemoryGcMonitor(context, host);
        SwtThreads.runSync(() -> {
            SwtThreads.addIdleTask((s, e) -> monitor.requestGc(false, "deactivation", true));

        });
        config.addFrameListener(new FrameRemovalListener(monitor));
    }

    // garbage collection
    void requestGc(boolean frameRemoval, String reason, boolean force) {
        // Unless triggered by frame removal, proceed only when the shell state was read and no
        // shell is active; a null result counts as active.
        if (!frameRemoval) {
            Boolean active = (Boolean) SwtThreads.callSyncWithCondition(() -> SwtThreads.getIdleTasks().isShellActive(), null);
            if (active == null || active.booleanValue()) {
                return;
            }
        }
        // Without force, a request is dropped unless heap use is at least 70% of the maximum.
        if (!force && getHighMemoryUsage() == null) {
            return;
        }
        synchronized (reasonFlushTimer) {
            pendingReasons.add(reason);
            // If a flush is already scheduled, the reason just joins its batch, so several
            // requests within the delay produce a single System.gc.
            if (reasonFlushTimer.isScheduled()) {
                return;
            }
            reasonFlushTimer.restart();
        }
    }

    /**
     * Drains the queued reasons, arms the wait task with the current collection count, then runs
     * System.gc and logs the reasons and duration; when triggered from checkMemory the reason list
     * can be empty.
     */
    final void collectGarbage() {
        // determine current triggers
        final List reasons;
        synchronized (reasonFlushTimer) {
            reasons = new ArrayList(pendingReasons);
            pendingReasons.clear();
        }

        // schedule followup check
        final RepeatingTask[] checkLink = new RepeatingTask[1];
        // The baseline is taken before System.gc so that any collection it causes raises the count
        // above it.
        final long startCount = getGcCollectionCount();
        RepeatingTask task = new GcWaitTask(this, 100, false, startCount, checkLink);
        checkLink[0] = task;
        task.schedule();

        // perform gc
        long time1 = System.currentTimeMillis();
        System.gc();
        long time2 = System.currentTimeMillis();
        log.info("Invocation of garbage collector due to " + reasons + " took " + (time2 - time1) + "ms.");
    }

    // check
    final void checkMemory() {
        // A reading below the threshold resets the consecutive-high streak.
        CacheKey info = getHighMemoryUsage();
        if (info == null) {
            synchronized (this) {
                highUsageStreak = 0;
            }
            return;
        }
        int count;
        synchronized (this) {
            count = highUsageStreak + 1;
            highUsageStreak = count;
            StringBuilder sb = new StringBuilder();
            sb.append("High memory usage detected (");
            sb.append(highUsageStreak);
            sb.append("/");
            sb.append(highMemoryReportCount);
            sb.append("): ");
            sb.append(info.getUsedMemory());
            sb.append(" bytes (totalMemory=");
            sb.append(info.getTotalMemory());
            sb.append(",freeMemory=");
            sb.append(info.getFreeMemory());
            sb.append(")");
            log.info(sb.toString());
        }
        // With a report count of 5, high readings 1 to 4 in a row pause the check timer and
        // trigger a collection, whose wait task restarts the check; reading 5 publishes the
        // warning notice instead.
        if (count < highMemoryReportCount) {
            checkTimer.cancel();
            reasonFlushTimer.restart();
        } else if (count >= highMemoryReportCount) {
            new MemoryLimitNotice(this, "high-memory-usage", null, "High memory usage", NotificationSeverity.WARNING, null, true, context).publish();
        }
    }

    // gc collection count
    static long getGcCollectionCount() {
        // Returns the smallest count among collectors that report one; negative counts mean
        // unavailable and are skipped, and if none is valid the result stays 2147483647.
        long startCount = 2147483647L;
        for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans()) {
            long count = gc.getCollectionCount();
            if (count >= 0) {
                startCount = Math.min(startCount, count);
            }
        }
        return startCount;
    }

    // utils
    @Nullable
    private static CacheKey getHighMemoryUsage() {
        // Used memory is total minus free; for example, with a 1000 MB maximum, 700 MB or more
        // used counts as high and returns the three figures, otherwise null.
        Runtime runtime = Runtime.getRuntime();
        long totalMemory = runtime.totalMemory();
        long freeMemory = runtime.freeMemory();
        long usedMemory = totalMemory - freeMemory;
        if (usedMemory >= runtime.maxMemory() * 0.7d) {
            return new CacheKey(totalMemory, freeMemory, usedMemory);
        }
        return null;
    }
}
