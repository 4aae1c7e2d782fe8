/*
 * Keeps one ModelRefreshController per WorkingCopyRoot and runs their start and stop through the
 * supplied Callbacks executor. addRoot creates a controller that watches the root's admin
 * directory and starts it. removeRoot stops it, refresh resumes it, and getPendingFiles suspends
 * it and returns a copy of the paths it reports. The map is guarded by this object's monitor.
 * isEnabled and onCommit only consult the FileMonitor and RelocateListener.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class RefreshManager3 {
    private static final Logger2 log = Loggers.getLogger("talvatra.refresh");

    private final Map<WorkingCopyRoot, ModelRefreshController> pendingByRoot;
    private final RelocateListener store;
    private final FileMonitor status;
    private final Callbacks executor;
    private final ActivityChecker listener;

    public RefreshManager3(@NotNull RelocateListener store, @NotNull FileMonitor status, @NotNull Callbacks executor, ActivityChecker listener) {
        this.pendingByRoot = new HashMap<>();
        this.store = store;
        this.status = status;
        this.executor = executor;
        this.listener = listener;
    }

    public synchronized void addRoot(WorkingCopyRoot root) {
        // A root may be added only once. Its controller covers the tree from the repository root
        // path.
        Log2.assertTrue(!this.pendingByRoot.containsKey(root));
        ModelRefreshController pendingRoot = new ModelRefreshController(root.getModel(), root.getDirectory(), RepositoryPath.root, this.status, this.store, this.listener, this.executor);
        this.pendingByRoot.put(root, pendingRoot);
        File localPath = root.getDirectory();
        // The watched admin directory sits directly under the root's directory, under the name
        // AdminDirectory supplies.
        final File adminPath = new File(localPath, AdminDirectory.adminDirectory.getDirectoryName());
        // Start is handed to the executor after the map entry exists. Depending on the executor,
        // refresh or getPendingFiles may therefore reach the controller before start has run.
        this.executor.execute(() -> {
            pendingRoot.start(adminPath);
        });
    }

    public synchronized void removeRoot(WorkingCopyRoot root) {
        final ModelRefreshController pendingRoot = this.pendingByRoot.remove(root);
        if(pendingRoot != null) {
            // Only a root that was registered gets a stop call, and that call runs on the
            // executor.
            this.executor.execute(pendingRoot::stop);
        }
    }

    public synchronized void refresh(WorkingCopyRoot root) {
        ModelRefreshController pendingRoot = this.pendingByRoot.get(root);
        if(pendingRoot != null) {
            pendingRoot.resume();
        }
    }

    /**
     * Returns null for an unknown root. Otherwise it returns a fresh set of the paths that suspend
     * returns.
     */
    public synchronized Set getPendingFiles(WorkingCopyRoot root) {
        ModelRefreshController pendingRoot = this.pendingByRoot.get(root);
        if(pendingRoot == null) {
            return null;
        } else {
            Set paths = new HashSet<>();
            paths.addAll(pendingRoot.suspend());
            return paths;        }
    }

    public boolean isEnabled() {
        try {
            // False when the monitor is not collecting changes, has failed, or throws IOException,
            // which is logged.
            return this.status.collectChanges() && !this.status.isFailed();
        } catch (IOException e) {
            log.warn(e.getMessage(), e);
            return false;
        }
    }

    public void onCommit(ChangeRecorder recorder, CommandRequest request) {
        this.store.notifyFinished(recorder);
    }
}
