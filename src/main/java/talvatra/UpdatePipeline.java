/*
 * Lets an update narrow its targets before it runs and act on the notifications afterwards. Both
 * steps receive the same context and log listener.
 */
package talvatra;

import java.util.Map;
import java.util.Set;

/**
 * Steps that run around an update: before it, the targets to update are chosen from the requested
 * ones; after it, the notifications of the update, indexed by path, are handled.
 */
public interface UpdatePipeline {
    /**
     * Returns the targets (UpdateTarget) that are actually updated.
     */
    Set filter(Set targets, Context context, ClientNotifyListener logTarget);

    /**
     * Called after the update, with the notifications grouped by path.
     */
    void finish(Map notificationsByPath, Context context, ClientNotifyListener logTarget);
}
