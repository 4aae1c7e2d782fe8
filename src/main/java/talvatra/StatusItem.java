/*
 * Declares accessors only. getPathNode and getLogEntry are nullable, and the copy columns treat a
 * null from either as having no value to copy. getSelectedEntries returns a raw list.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * The item an entry of the log view stands for, with what actions on it need: its state, the path
 * or log entry it shows, the session it belongs to and the queue its background tasks run on.
 */
public interface StatusItem {
    StatusInfo getState();

    /**
     * Excluded items take part in no action.
     */
    boolean isExcluded();

    @Nullable
    PathNode getPathNode();

    @Nullable
    TreeLogEntry getLogEntry();

    /**
     * The log entries of the selected list nodes; with recursive, also the entries below the
     * selected groups.
     */
    List getSelectedEntries(boolean recursive);

    SvnContext getSession();

    /**
     * The host of the window that lists the item.
     */
    LogHost getContext();

    ContextConsumer getTaskQueue();
}
