package talvatra;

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

    SvnContext getSession();

    ContextConsumer getTaskQueue();
}
