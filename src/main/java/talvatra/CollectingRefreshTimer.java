/*
 * A timer task, started by FileMonitorController when a shell is activated, that pulls pending
 * events from the file monitor and then forces a refresh of every registered controller. If
 * collecting fails, each controller's whole root is marked as changed at infinite depth, so the
 * refresh treats everything as dirty.
 */
package talvatra;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class CollectingRefreshTimer extends RepeatingTask {
    CollectingRefreshTimer(boolean bl) {
        super(bl);
    }

    @Override
    protected void execute() {
        // The setting is read once when FileMonitorController loads, so disabling it only takes
        // effect on restart.
        if (!FileMonitorController.isShellRefreshEnabled()) {
            return;
        }
        List<FileMonitorController> views;
        synchronized (FileMonitorController.controllers) {
            // Copy under the list lock so the loop below can take each controller's own lock
            // without holding the shared one.
            views = new ArrayList<FileMonitorController>(FileMonitorController.controllers);
        }
        // Only the first controller's monitor is asked to collect; with no controllers there is
        // nothing to collect, but the refresh loop below still runs over the empty list.
        FileMonitor monitor = views.size() > 0 ? views.get(0).monitor : null;
        if (monitor != null) {
            boolean bl = true;
            try {
                boolean bl2 = monitor.collectChanges();
                // Failure means collectChanges returned false or the monitor reports itself
                // failed; for example true plus not failed leaves bl false and skips the fallback.
                bl = !bl2 || monitor.isFailed();
            } catch (IOException exception) {
                bl = true;
                FileMonitorController.LOG.error(exception.getMessage());
            }
            if (bl) {
                FileMonitorController.LOG.warn("Collecting file monitor changes failed -- considering everything as changed");
                for (FileMonitorController pk : views) {
                    Object object = pk.lock;
                    synchronized (object) {
                        // recordChange must run under the controller's lock, as everywhere else it
                        // is called.
                        pk.recordChange(pk.root, Depth3.INFINITY);
                    }
                }
            }
        }
        for (FileMonitorController pk : views) {
            // Passing true skips the suspend and calm-down checks, so every controller delivers
            // whatever it has pending now.
            pk.refresh(true);
        }
    }
}
