/*
 * Adapts model events to a root-level change listener. Of the model callbacks, only
 * onStatusChanged acts, and it passes the root given at construction to the listener. Equality and
 * hashing go by the identity of root and listener, so two distinct but equal-looking roots or
 * listeners give different forwarders.
 */
package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Tells a listener that a working copy root has changed whenever the model of the root has
 * finished a refresh. Two forwarders for the same root and listener are equal, so the one added
 * by register is the one unregister removes.
 */
final class RootChangeForwarder implements VcsModelListener {
    @NotNull
    private final DriveApplicability root;
    @NotNull
    private final com.miratra.app.gui.ChangeListener listener;

    RootChangeForwarder(@NotNull DriveApplicability root, @NotNull com.miratra.app.gui.ChangeListener listener) {
        this.root = root;
        this.listener = listener;
    }

    /**
     * Per-root and per-entry events are ignored, so the listener hears once per refresh, through
     * onStatusChanged.
     */
    @Override
    public void onRootChanged(VcsModel2 source) {
    }

    @Override
    public void onEntryChanged(TreeEntry path) {
    }

    @Override
    public void onEntriesChanged(ChangeEvent event) {
    }

    /**
     * Fired once at the end of every refresh of the model, after all its entries are updated.
     */
    @Override
    public void onStatusChanged(VcsModel2 source, RefreshMarker emptyMarker2) {
        listener.changed(root);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RootChangeForwarder
                && ((RootChangeForwarder) other).root == root
                && ((RootChangeForwarder) other).listener == listener;
    }

    @Override
    public int hashCode() {
        // Identity hashes match the == tests in equals, so equal forwarders always hash alike.
        return Objects.hash(System.identityHashCode(root), System.identityHashCode(listener));
    }
}
