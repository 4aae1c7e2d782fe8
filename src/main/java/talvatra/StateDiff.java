/*
 * Turns the freshness of an index node, its parent and its subtree into IndexRequest objects. If
 * the node itself is clean, only a stale parent level is requested, and a non-recursive call
 * requests at most the path itself. A recursive call walks the directory entries below the node
 * with the local Accumulator, collecting obsolete and unindexed directories that the depth mode
 * covers. It then chooses between one request per collected directory and a single recursive
 * request for the path. The class has only static members and holds no state.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StateDiff
{
    /**
     * Returns the requests needed to refresh {@code path}, based on the
     * freshness of its node and of its parent's node. An empty list is
     * returned if either node does not exist.
     *
     * @param path                  path for which to return requests
     * @param recursive             iff {@code false}, only the level of
     *                              {@code path} is checked
     * @param depth                 depth of the descendants to collect,
     *                              or {@code null}
     * @param session               session to use
     * @param allowRecursiveRequest iff {@code true}, a single recursive
     *                              request for {@code path} may be returned
     *                              instead of many single requests
     * @return the index requests
     */
    @NotNull
    public static Collection computeChanges(@NotNull SvnPath path,
        boolean recursive, @Nullable DepthMode depth,
        IndexSession session, boolean allowRecursiveRequest)
    {
        // Without a parent node nothing is requested, even if the path itself has a node.
        FolderState parent = session.getParent(path);
        if (parent == null)
            return Collections.emptyList();

        FolderState state = session.getState(path);
        if (state == null)
            return Collections.emptyList();

        // Both nodes are judged with the caller's recursive flag. For example, a freshness that is
        // neither UP_TO_DATE nor one of the two self states counts as changed only when recursive
        // is true.
        if (!hasChanges(parent.getFreshness(), recursive) &&
            !hasChanges(state.getFreshness(), recursive))
        {
            // Neither the node nor its parent needs a refresh.
            return Collections.emptyList();
        }

        // Only the parent is stale here, so it is refreshed non-recursively, and only if its own
        // level changed.
        if (!hasChanges(state.getFreshness(), recursive))
        {
            // Worked case: recursive true, node UP_TO_DATE, parent OBSOLETE_SELF. The parent
            // passes this test, and the result is one non-recursive request for the parent's URL.
            if (!hasChanges(parent.getFreshness(), false))
            {
                return Collections.emptyList();
            }

            // Schedule parent
            return Collections.singletonList(new IndexRequest(
                parent.getUrl(), false));
        }

        if (!recursive)
        {
            // The node itself changed and recursion is off, so one non-recursive request for path
            // is made without looking at the children.
            return Collections.singletonList(new IndexRequest(path, false));
        }

        // Collect directories below the node that are obsolete or not
        // indexed yet.

        class Accumulator
        {
            /**
             * Walks the subtree depth first. A node is collected only while depth is non-null,
             * that is, while the depth mode still covers it.
             */
            void visit(FolderState state, DepthMode depth,
                PathSet obsolete, PathSet unindexed)
            {
                Freshness freshness = state.getFreshness();
                if (freshness == Freshness.UP_TO_DATE)
                {
                    // No need to schedule ourselves or descend.
                    return;
                }
                else if (freshness == Freshness.NOT_YET_INDEXED)
                {
                    // An unindexed node is not descended into, since it has no known entries; it
                    // is collected only while a depth applies.
                    if (depth != null)
                        unindexed.add(state.getUrl());
                    return;
                }
                else if (freshness == Freshness.OBSOLETE_SELF)
                {
                    // Schedule ourselves
                    if (depth != null)
                        obsolete.add(state.getUrl());
                }

                Collection children = state.getEntries();
                for (Iterator it = children.iterator(); it.hasNext();)
                {
                    NodeEntry record = (NodeEntry) it.next();
                    // Only directory entries are followed. Files, and directories that have no
                    // state in the session, are skipped.
                    if (record.getKind() != NodeKind2.DIR)
                        continue;

                    FolderState node = session.getState(record.getUrl());
                    if (node == null)
                        continue;

                    // Depth is cleared for children the mode does not cover, so they are still
                    // traversed but never collected.
                    visit(node, DepthMode.appliesTo(
                        depth, record) ? depth : null,
                        obsolete, unindexed);
                }
            }
        }

        PathSet obsolete = new PathSet();
        PathSet unindexed = new PathSet();

        // The walk starts at the node with the caller's depth. A null depth walks the tree but
        // collects nothing, which ends in the empty result below.
        new Accumulator().visit(state, depth, obsolete, unindexed);

        if (obsolete.isEmpty() && unindexed.isEmpty())
            return Collections.emptyList();

        // The node's timestamp sets the threshold. A timestamp of 0 gives 0, so with any obsolete
        // directory, nothing unindexed and recursion allowed, the single recursive request is
        // chosen.
        long rec = state.getTimestamp();
        // Single requests are used when recursion is not allowed, anything is unindexed, or few
        // are obsolete; for example a timestamp of 1000 allows up to about 125 obsolete
        // directories.
        if (!allowRecursiveRequest || !unindexed.isEmpty() ||
            obsolete.size() <= Math.pow(rec, 0.7))
        {
            // Request each collected directory on its own.

            List result = new ArrayList();

            for (Iterator i = obsolete.iterator(); i.hasNext();)
            {
                SvnPath child = (SvnPath) i.next();
                // Obsolete directories are refreshed at their own level only, since the
                // directories below them were visited and collected on their own.
                result.add(new IndexRequest(child, false));
            }

            for (Iterator i = unindexed.iterator(); i.hasNext();)
            {
                SvnPath child = (SvnPath) i.next();
                // Unindexed directories are requested recursively, as nothing below them is
                // indexed yet.
                result.add(new IndexRequest(child, true));
            }

            return result;
        }

        // Schedule a single job that refreshes this one recursively.

        return Collections.singletonList(new IndexRequest(path, true));
    }

    /**
     * Non-recursive checks look only at the node's own level: NOT_YET_INDEXED or OBSOLETE_SELF.
     * Recursive checks treat every freshness except UP_TO_DATE as changed.
     */
    private static boolean hasChanges(Freshness freshness, boolean recursive)
    {
        if (!recursive)
        {
            return freshness == Freshness.NOT_YET_INDEXED ||
                freshness == Freshness.OBSOLETE_SELF;
        }
        else
            return freshness != Freshness.UP_TO_DATE;
    }
}
