/*
 * Batches model change notifications and replays them through the abstract applyChanges, with
 * ThrottledTask as the base task. Entry change events are stored per source model in
 * pendingChanges, keyed by node path so a later result for a path replaces an earlier one;
 * single-entry changes and execute calls only set flags before calling request. doRun forwards to
 * processChanges, which honours a suspend depth, stops when the subclass is not on the current
 * root or the host is disposed, and holds back unforced batches below 200 changes. Status changes
 * run processChanges with a marker inside SwtThreads.runSync, and dispose checks that it runs on
 * the SWT thread.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public abstract class TreeTableSynchronizer extends ThrottledTask implements VcsModelListener {
    private static final Logger2 LOG;
    /**
     * Source model to (node path to RefreshResult), guarded by its own monitor, separate from the
     * lock on this that guards the flags; it is handed to applyChanges as is, not copied.
     */
    private final Map pendingChanges;
    private final ListenerSource listenerHost;
    private final Lifecycle treeListener;
    /**
     * Set by dispose and read without a lock as an early exit in the event handlers and doRun.
     */
    private boolean disposed;
    /**
     * Set by onEntryChanged and cleared by processChanges, which passes the value it read to
     * applyChanges.
     */
    private boolean hasPendingChanges;
    /**
     * Set by execute; like hasPendingChanges, it makes the next doRun a forced run.
     */
    private boolean refreshRequested;
    /**
     * Nesting depth kept by changeSuspendDepth; while it is above zero, processChanges returns
     * before clearing any flags.
     */
    private int suspendCount;
    
    /**
     * When this returns false, processChanges drops the run after the flags have already been
     * cleared.
     */
    protected abstract boolean isCurrentRoot2();
    
    /**
     * Receives the shared pending map itself; nothing in this class removes entries from it.
     */
    protected abstract void applyChanges(final Map changes, final boolean force, final boolean hasPendingChanges, final RefreshMarker marker);
    
    /**
     * Wraps the model so that the ListenerSource constructor below does the listener registration.
     */
    protected TreeTableSynchronizer(@NotNull final RepositoryModel repositoryModel) {
        this(new DisposableWrapper(repositoryModel));
    }
    
    protected TreeTableSynchronizer(@NotNull final ListenerSource listenerHost) {
        // The base task receives the host's disposed check as a method reference.
        super(100, false, (com.miratra.app.gui.DisposeCheck) listenerHost::isDisposed);
        this.pendingChanges = new HashMap();
        if (listenerHost == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.listenerHost = listenerHost;
        // Kept in a field so dispose can remove the same listener instance it registered.
        this.treeListener = new ModeSwitchListener(this);
        listenerHost.addListener(this.treeListener);
    }
    
    @Override
    protected final void doRun() {
        if (this.disposed) {
            return;
        }
        this.processChanges(this.hasPendingChanges || this.refreshRequested, null);
    }
    
    @Override
    public final void onRootChanged(@NotNull final VcsModel2 vcsModel2) {
        if (vcsModel2 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
    }
    
    @Override
    public final void onEntryChanged(@NotNull final TreeEntry entry) {
        if (entry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (this.disposed) {
            return;
        }
        // Flag writes take the lock on this, the same lock processChanges uses to read and clear
        // them.
        synchronized (this) {
            this.hasPendingChanges = true;
        }
        this.request();
    }
    
    @Override
    public final void onEntriesChanged(@NotNull final ChangeEvent changeEvent) {
        if (changeEvent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        SyncDebugLog.logProblem("ScVcsModelTreeTableSynchronizer.treeChanged");
        if (this.disposed) {
            SyncDebugLog.logProblem(" ... cleaned up");
            return;
        }
        // A later result for the same path overwrites the earlier one, so two events for one path
        // count as a single change toward the 200 threshold.
        synchronized (this.pendingChanges) {
            final VcsModel2 vcsModel2 = changeEvent.getSource();
            Map map = (Map) this.pendingChanges.get(vcsModel2);
            if (map == null) {
                map = new HashMap();
                this.pendingChanges.put(vcsModel2, map);
            }
            for (final RefreshResult refreshResult : (List<RefreshResult>) changeEvent.getEntries()) {
                map.put(refreshResult.getNode().getPath(), refreshResult);
            }
        }
        this.request();
    }
    
    @Override
    public void onStatusChanged(@NotNull final VcsModel2 vcsModel2, @NotNull final RefreshMarker emptyMarker2) {
        if (vcsModel2 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (emptyMarker2 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        SyncDebugLog.logProblem("ScVcsModelTreeTableSynchronizer.refreshFinished");
        if (this.disposed) {
            SyncDebugLog.logProblem(" ... cleaned up");
            return;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        // The outer trace time runs from before runSync until it returns; the inner one covers
        // only the work inside the block.
        SwtThreads.runSync(() -> {
            if (emptyMarker2 == null) {
                throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
            }
            else {
                final long currentTimeMillis2 = System.currentTimeMillis();
                try {
                    // The host's own disposal is checked here, inside the block, in addition to
                    // the disposed flag checked before runSync.
                    if (this.listenerHost.isDisposed()) {
                        return;
                    }
                    // Forced and given the marker, so the 200-change threshold does not apply,
                    // although a suspend depth above zero still skips the run.
                    this.processChanges(true, emptyMarker2);
                }
                finally {
                    final long currentTimeMillis3 = System.currentTimeMillis();
                    if (TreeTableSynchronizer.LOG.isTraceEnabled()) {
                        TreeTableSynchronizer.LOG.trace("QSwt.runInSwtThread (inner) took " + (currentTimeMillis3 - currentTimeMillis2) + "ms");
                    }
                }
            }
        });
        final long currentTimeMillis2 = System.currentTimeMillis();
        if (TreeTableSynchronizer.LOG.isTraceEnabled()) {
            TreeTableSynchronizer.LOG.trace("QSwt.runInSwtThread (outer) took " + (currentTimeMillis2 - currentTimeMillis) + "ms");
        }
    }
    
    /**
     * Marks a refresh as requested, so the next doRun forces processChanges even when fewer than
     * 200 changes are pending.
     */
    public final void execute() {
        if (this.disposed) {
            return;
        }
        synchronized (this) {
            this.refreshRequested = true;
        }
        this.request();
    }
    
    /**
     * Cancels the base task, then sets disposed so handlers return early, and removes the listener
     * last.
     */
    public final void dispose() {
        SwtThreads.checkSwtThread();
        this.cancel();
        this.disposed = true;
        this.listenerHost.removeListener(this.treeListener);
    }
    
    /**
     * Calls nest, and each true needs a matching false; the call that returns the depth to zero
     * runs a forced processChanges to catch up on work held back meanwhile. Example: true, true,
     * false leaves depth 1 and nothing runs; a second false runs it.
     */
    synchronized void changeSuspendDepth(final boolean suspend) {
        if (suspend) {
            // Guards the counter against int overflow.
            Log2.assertTrue(this.suspendCount < Integer.MAX_VALUE);
            ++this.suspendCount;
        }
        else {
            Log2.assertTrue(this.suspendCount > 0);
            --this.suspendCount;
            if (this.suspendCount == 0) {
                this.processChanges(true, null);
            }
        }
    }
    
    private void processChanges(final boolean force, final RefreshMarker emptyMarker2) {
        SyncDebugLog.logProblem("ScVcsModelTreeTableSynchronizer.processChanges");
        boolean hasPendingChanges;
        // The flags are read and cleared under the lock; the root check, counting and applyChanges
        // run after the lock is released.
        synchronized (this) {
            if (this.suspendCount > 0) {
                return;
            }
            hasPendingChanges = this.hasPendingChanges;
            this.hasPendingChanges = false;
            this.refreshRequested = false;
        }
        if (!this.isCurrentRoot2() || this.listenerHost.isDisposed()) {
            SyncDebugLog.logProblem(" ... !isCurrentRoot()");
            return;
        }
        // Unforced runs without a marker only apply once enough changes have piled up.
        if (!force && emptyMarker2 == null) {
            // Counts paths across all source models: 150 from one model plus 60 from another gives
            // 210 and goes ahead, while 199 returns and leaves the entries for a later run.
            int changeCount = 0;
            synchronized (this.pendingChanges) {
                for (final VcsModel2 vcsModel2 : (Set<VcsModel2>) this.pendingChanges.keySet()) {
                    changeCount += ((Map) this.pendingChanges.get(vcsModel2)).size();
                }
            }
            if (changeCount < 200) {
                SyncDebugLog.logProblem(" ... changeCount < 200");
                return;
            }
        }
        // hasPendingChanges here is the value read before the field was cleared, not the current
        // field.
        this.applyChanges(this.pendingChanges, force, hasPendingChanges, emptyMarker2);
    }
    
    static {
        LOG = Loggers.getLogger("sc.vcs.model.refresh");
    }
}
