/*
 * Collects directory changes keyed by path and delivers them as one batch of RefreshResult objects
 * to a ChangeNotifier. addChange may be called many times for a path. Only the latest node for
 * each path is kept, while a forced flag, once set, stays set. flush builds the results under the
 * shared lock, clears the queue and fires the batch after leaving the lock.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChangeEventBatcher
{
    private final ChangeNotifier consumer;
    private final Object lock;
    private final Map debugChanges;
    private final Map pendingChanges;


    public ChangeEventBatcher(ChangeNotifier consumer, Object lock) {
        this.consumer = consumer;
        this.lock = lock;
        debugChanges = new HashMap();
        pendingChanges = new HashMap();
    }

    public void addChange(Directory node, boolean changed) {
        final RepositoryPath path = node.getPath();
        final PendingChange state = (PendingChange) pendingChanges.get(path);
        // A forced earlier entry keeps the new one forced: true, then false, gives true.
        changed |= state != null && state.forced;
        pendingChanges.put(path, new PendingChange(node, changed));
        if (VcsModel2.ASSERTIONS_ENABLED) {
            // debugChanges is never cleared, so this id check compares against the last node seen
            // for the path across all flushes.
            PendingChange oldState = (PendingChange) debugChanges.put(node.getPath(), new PendingChange(node, changed));
            Log2.assertTrue(oldState == null || oldState.node.getId() <= node.getId());
        }
    }

    public void flush() {
        if (pendingChanges.isEmpty()) {
            return;
        }
        SyncDebugLog.logProblem("ScVcsModelTreeBuilderChangeConsumer.firePendingEvents");
        final List changes = new ArrayList();
        synchronized (lock) {
            List nodes = new ArrayList(pendingChanges.values());
            Collections.sort(nodes, PendingChangeComparator.INSTANCE);
            for (Iterator i = nodes.iterator(); i.hasNext();) {
                PendingChange node = (PendingChange) i.next();
                Directory parent = node.node.getParent();
                // A node that its parent no longer lists as a subdirectory is reported with null
                // entry and subdirectory lists.
                boolean outside = parent != null &&
                    !parent.getSubdirectories().contains(node.node);
                RefreshResult r = new RefreshResult(node.node.requireEntry(), node.forced,
                    outside ? null : node.node.getEntries(), outside ? null : Directory.entriesOf(node.node.getSubdirectories()));
                changes.add(r);
            }
            pendingChanges.clear();
        }
        SyncDebugLog.logProblem(" ... "+ changes.size() +" changes.");
        consumer.fireEntriesChanged(changes);
    }
}
