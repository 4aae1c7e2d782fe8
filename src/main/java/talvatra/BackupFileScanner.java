/*
 * Background task that gathers working-copy status for a backup and then hands off to the export
 * job. It scans the start node at infinite depth, records each node status and change type by
 * file, and queues every directory or symlink it finds for a scan of its own. When the queue is
 * empty it fills the shared BackupFileCollector through setup, and only after that creates the job
 * from the factory, so the job reads a collector that is already set up.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class BackupFileScanner extends SubversionTask {

    private final LocalRoot node;

    private final ActionFactory task;

    private final BackupFileCollector collector;

    public BackupFileScanner(
    		LocalRoot node, ClientContext2 context, DialogDisplayer displayer,
            ActionFactory task, BackupFileCollector collector) {
        // The checks run after super, so a null context or displayer reaches the superclass before
        // this exception is thrown.
        super(context, displayer);
        if (context == null) {
            throw new IllegalArgumentException("Argument " +
                    "1" + " for @NotNull parameter must not be null");
        }
        if (displayer == null) {
            throw new IllegalArgumentException("Argument " +
                    "2" + " for @NotNull parameter must not be null");
        }
        this.node = node;
        this.task = task;
        this.collector = collector;
    }

    @Override
    protected EdtRunnable execute(Context cancelState, CommandRequest st, CancelToken cancelToken) {
        // FIFO queue: remove(0) takes the oldest entry, so the directories are scanned breadth
        // first.
        List queue = new ArrayList();
        queue.add(node);

        Map entryStatuses = new HashMap();
        Map entryStates = new HashMap();

        while (!queue.isEmpty()) {
            // This local shadows the field; the setup call after the loop uses the field, the node
            // the export started from.
            LocalRoot node = (LocalRoot)queue.remove(0);

            Map map1 = new HashMap();
            Map map2 = new HashMap();

            StatusUtils.collectStatusInto(node, Depth3.INFINITY, true, cancelState, cancelToken, map1, map2);

            Iterator iterator = map1.keySet().iterator();
            while (iterator.hasNext()) {
                LocalRoot node2 = (LocalRoot)iterator.next();
                NodeStatus2 status = NodeStatus2.fromItemStatus((RemoteStatus)map1.get(node2));
                // Results go into HashMaps keyed by File, so a file seen by a later scan
                // overwrites the earlier value.
                entryStatuses.put(node2.getFile(), status);
            }

            iterator = map2.keySet().iterator();
            while (iterator.hasNext()) {
                LocalRoot node2 = (LocalRoot)iterator.next();
                LocalStatus state = (LocalStatus)map2.get(node2);
                entryStates.put(node2.getFile(), ChangeType.fromLocalStatus(state));

                // Without this check the scanned directory, which shows up in its own results,
                // would be queued again on every round and the loop would never end.
                if (node2.getFile().equals(node.getFile())) {
                    continue;
                }

                WorkingCopyItemKind kind = state.getNodeKind();
                // Only directories and symlinks are queued; plain files need no scan of their own.
                if (kind != WorkingCopyItemKind.DIRECTORY && kind != WorkingCopyItemKind.SYMLINK) {
                    continue;
                }

                // child directories get their own status scan in a later round
                queue.add(new LocalRoot(RepositoryPath.root,
                        new RepoRoot(node2.getFile(), null)));
            }
        }

        collector.setup(node.getFile(), entryStatuses, entryStates);

        // The progress request is split with RangeSplitter before it is passed to the job the
        // factory creates.
        return task.create(RangeSplitter.split(st, 1, 2, 2), cancelToken);
    }
}
