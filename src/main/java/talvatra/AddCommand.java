/*
 * Adds the target roots by making one client call per root and reports through the session. Its
 * two public status sets are also the filters that AddActionProvider and AddMenuAction use to
 * decide when Add is offered.
 */
package talvatra;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Adds the given local paths to version control with the given depth.
 *
 */
final class AddCommand implements CommandExecutor {
    /**
     * A mutable HashSet shared with the action classes; a node must have one of these kinds for
     * the selection to count as addable.
     */
    public static final Set ADDABLE_KINDS = new HashSet(Arrays.asList(new NodeStatus2[]{NodeStatus2.IGNORED, NodeStatus2.REMOVED, NodeStatus2.UNVERSIONED}));
    public static final Set SKIPPED_STATUSES = new HashSet(Arrays.asList(new ChangeType[]{ChangeType.MISSING, ChangeType.OBSTRUCTED, ChangeType.UNVERSIONED}));

    private final List targets;
    private final Depth3 depth;

    public AddCommand(final List targets, Depth3 depth) {
        this.targets = targets;
        this.depth = depth;
    }

    @Override
    public EdtRunnable execute(Context context, ResultHandler2 session, RescanListener changeListener, CommandRequest state, CancelToken cancelToken) {
        LOG.info("Adding " + targets + "(depth=" + depth + ")");
        ElapsedTimer overall = new ElapsedTimer();
        // The client is created with the listener chain that session.buildContext assembles, so
        // notifications raised by the calls below reach the change recorder and the log.
        SvnClientAdapter client = context.createClient(session.buildContext(state, cancelToken));
        for (Iterator iterator = targets.iterator(); iterator.hasNext();) {
            LocalRoot localRoot = (LocalRoot) iterator.next();
            // Only directories are marked for a full rescan; files are left to notifications
            // and monitors.
            if (localRoot.getFile().isDirectory()) {
                changeListener.markInfinite(localRoot);
            }
            // Roots are processed in list order, and each gets the same depth.
            client.checkout(localRoot, depth, false, false, true);
        }
        session.setMessage("Finished");

        // Null means no follow-up callback runs afterwards.
        return null;
    }
}
