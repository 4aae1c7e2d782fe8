/*
 * Listener with one callback per kind of model change: the root, a single entry, a batch of
 * entries, and the status.
 */
package talvatra;

/**
 * Callbacks for model changes, called on whatever thread fires them.
 */
public interface VcsModelListener {
    void onRootChanged(VcsModel2 source);

    void onEntryChanged(TreeEntry path);

    void onEntriesChanged(ChangeEvent event);

    void onStatusChanged(VcsModel2 source, RefreshMarker emptyMarker2);
}
