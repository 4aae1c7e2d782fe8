package talvatra;

import com.miratra.app.gui.ChangeListener;
import com.miratra.app.gui.ListenerSupport;
import com.miratra.app.gui.OfflineListener;

public class OfflineMode implements RefreshMonitor, ValueFormatter {
    private static final Logger2 LOG = Loggers.getLogger("q.offline-mode");
    private final ListenerSupport listeners;
    private boolean offline;

    public OfflineMode(final boolean offline) {
        this.listeners = new ListenerSupport();
        this.offline = offline;
    }

    public synchronized boolean isOffline() {
        return this.offline;
    }

    /**
     * Offline, refreshes only load from the log caches.
     */
    @Override
    public boolean isLoadOnly() {
        return isOffline();
    }

    /**
     * Listeners are notified only on a real change, and they run while this object's lock is held.
     */
    public synchronized void setOffline(final boolean offline) {
        if (this.offline == offline) {
            return;
        }
        LOG.info("Offline mode " + (offline ? "activated" : "reset"));
        this.offline = offline;
        this.listeners.fire(this);
    }

    /**
     * Offline, the log is shown as it is cached.
     */
    @Override
    public boolean isFlatten() {
        return isOffline();
    }

    public void addListener(final OfflineListener offlineListener) {
        this.listeners.add(offlineListener);
    }

    /**
     * Adds a listener that is told about this model, like an {@link OfflineListener}.
     */
    public void addListener(final ChangeListener listener) {
        this.listeners.add(listener);
    }
}
