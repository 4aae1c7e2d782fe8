/*
 * Builds a revision tree for one branch from log entries passed to handle in strictly ascending
 * revision order. The first entry must be the revision of the copy range and creates the
 * RevisionTree rooted at the target's path. Each entry then adds copy nodes first, marks modified,
 * deleted or plainly replaced paths second, and with fullScan also adds nodes for leaves the entry
 * touched. getGraph numbers every node newest first and returns the root.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

final class RevisionGraphBuilder implements LogEntryHandler {
    private final RepoUrl rootUrl;
    private final RepoUrl branchUrl;
    private final boolean fullScan;
    private final CopyFrom range;
    /**
     * Highest revision handled so far; -1 before the first entry.
     */
    private long lastRevision;
    /**
     * Stays null until the first entry is handled, and getGraph throws while it is null.
     */
    private RevisionTree tree;

    public RevisionGraphBuilder(@NotNull RepoUrl rootUrl, @NotNull RepoUrl branchUrl, @NotNull CopyFrom range, boolean fullScan) {
        if (rootUrl == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (branchUrl == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (range == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        lastRevision = -1;
        this.rootUrl = rootUrl;
        this.branchUrl = branchUrl;
        this.fullScan = fullScan;
        this.range = range;
    }

    @SneakyThrows
    public void handle(LogEntry logEntry) {
        // A repeated or earlier revision fails this assertion.
        Log2.assertTrue(logEntry.getRevision() > lastRevision);
        lastRevision = logEntry.getRevision();

        LogEntry3 entry = new LogEntry3(logEntry, rootUrl);
        if (tree == null) {
            // The log must start exactly at the range's revision; otherwise GraphBuildException
            // asks for a wider log scope.
            if (entry.getRevision() != range.getRevision()) {
                throw new GraphBuildException();
            }

            ChangedPath targetChange = findChangedPath(entry, range.getTarget());
            CopyFrom trueInfo = new CopyPathResolver(entry).findCopyInfo(range.getTarget());
            // The start is accepted at revision 0, when the target is added there, replaced there
            // without a copy source, or copied from a place outside the branch.
            Log2.assertTrue(range.getRevision() == 0
                    || (targetChange != null && targetChange.getAction() == ChangeAction2.ADDED)
                    || (targetChange != null && targetChange.getAction() == ChangeAction2.REPLACED && targetChange.getCopyPath() == null)
                    || (trueInfo != null && !branchUrl.isAncestorOf(trueInfo.getTarget())));

            // The root path is the target relative to the repository root; a null relative path
            // fails requireNonNull.
            tree = new RevisionTree(entry, Log2.requireNonNull(range.getTarget().getRelativePathTo(rootUrl)));
        }

        List<ChangedPath> changedPaths = new ArrayList(entry.getChangedPaths());

        // Copies and replacements with a copy source are handled in a first pass, walking the
        // sorted list backwards, before any other change of this entry.
        Collections.sort(changedPaths, new ChangedPathComparator());
        List<ChangedPath> reversed = new ArrayList(changedPaths);
        Collections.reverse(reversed);
        for (ChangedPath path : reversed) { // (change in reverse order of the original order)
            ChangeAction2 action = path.getAction();
            if (action == ChangeAction2.COPIED
                    || (action == ChangeAction2.REPLACED && path.getCopyPath() != null)) {
                addCopyNodes(path, entry, tree);
            }
        }

        // Reversing the sorted list in place gives the second pass the same backward order as the
        // first.
        Collections.reverse(changedPaths);
        for (ChangedPath path : changedPaths) {
            ChangeAction2 action = path.getAction();
            // MODIFIED paths and replacements without a copy source go to markRemoved, DELETED
            // paths to markSubtreeReplaced; ADDED paths add nothing in this pass.
            if (action == ChangeAction2.MODIFIED) {
                markRemoved(path, entry, tree);
            } else if (action == ChangeAction2.DELETED) {
                markSubtreeReplaced(path, entry, tree);
            } else if (action == ChangeAction2.REPLACED && path.getCopyPath() == null) {
                markRemoved(path, entry, tree);
            }
        }

        // With fullScan, leaves from earlier revisions also get a node wherever this entry changed
        // something at or below them.
        if (fullScan) {
            markUnreachable(entry, tree);
        }
    }

    public RevisionNode4 getGraph() throws TalvaTraException {
        if (tree == null) {
            // Thrown when handle was never called, meaning the log range held no entries.
            throw new TalvaTraException("No revisions have been found; maybe the '" + RevisionGraphStrings.getLogScopeLabel() + "' should be extended?");
        }

        List nodes = new ArrayList();
        nodes.add(tree.getRoot());
        while (!nodes.isEmpty()) {
            RevisionNode4 node = (RevisionNode4) nodes.remove(0);
            nodes.addAll(node.getChildren());
        }

        RevisionNode4 root = tree.getRoot();
        List<RevisionNode4> orderedNodes = RevisionNode4.flatten(root);
        // Sorting by revision and path, then reversing, gives the newest node index 0. Example:
        // nodes at revisions 3, 5 and 8 get indexes 2, 1 and 0.
        Collections.sort(orderedNodes, RevisionNodeComparator.INSTANCE);
        Collections.reverse(orderedNodes);
        int size = orderedNodes.size();
        for (int i = 0; i < size; i++) {
            orderedNodes.get(i).setIndex(i);
        }

        return root;
    }

    /**
     * Adds one node at the changed path for this revision, parented to the path's latest earlier
     * node. It returns at the first found path that differs from the changed path without adding
     * it; nodes added before that stay, and at most one matching node is expected.
     */
    private static void markRemoved(ChangedPath path, @NotNull LogEntry3 context, RevisionTree tree) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // Using revision - 1 finds only nodes from earlier revisions, so nodes added by this entry
        // are not picked up.
        List<RevisionedPath> entries = tree.findLatestPaths(path.getRelativePath(), context.getRevision() - 1);
        if (entries.isEmpty()) {
            return;
        }

        int count = 0;
        for (RevisionedPath entry : entries) {
            RepositoryPath filePath = entry.getPath();
            if (!filePath.equals(path.getRelativePath())) {
                return;
            }
            tree.addNode(context, filePath, entry, null, false);
            count++;
        }

        Log2.assertTrue(count <= 1);
    }

    /**
     * Adds a node flagged as a subtree replacement for every live node at or below the deleted
     * path as of this revision; when such a node was added in this same revision, addNode puts the
     * flagged node in its place.
     */
    private static void markSubtreeReplaced(ChangedPath path, LogEntry3 context, RevisionTree tree) {
        Log2.assertTrue(path.getCopyPath() == null);

        List<RevisionedPath> entries = tree.findLatestPaths(path.getRelativePath(), context.getRevision());
        for (RevisionedPath entry : entries) {
            tree.addNode(context, entry.getPath(), entry, null, true);
        }
    }

    /**
     * For each live node at or below the copy source as of the copy revision, adds a node at the
     * matching place under the destination, parented to that node, with the source path at the
     * copy revision stored as its source. Example: copying /trunk@10 to /branches/b maps a tracked
     * /trunk/x to /branches/b/x.
     */
    private static void addCopyNodes(ChangedPath path, LogEntry3 context, RevisionTree tree) {
        RepositoryPath copyPath = path.getCopyRelativePath();
        Log2.requireNonNull(copyPath);
        List<RevisionedPath> entries = tree.findLatestPaths(copyPath, path.getCopyRevision());
        for (RevisionedPath entry : entries) {
            Log2.assertTrue(copyPath.isAncestorOrSelf(entry.getPath()));
            // Each found path lies under the copy source, so this relative part is never null for
            // it.
            RepositoryPath relative = Log2.requireNonNull(entry.getPath().relativeTo(copyPath));
            tree.addNode(context, RepositoryPath.join(path.getRelativePath(), relative),
                    entry,
                    new RevisionedPath(RepositoryPath.join(copyPath, relative), path.getCopyRevision()),
                    false);
        }
    }

    /**
     * For each leaf from an earlier revision whose path is an ancestor of or equal to any changed
     * path, adds a plain node for this revision; leaves already at this revision are skipped.
     */
    private static void markUnreachable(LogEntry3 context, RevisionTree tree) {
        for (RevisionedPath entry : (Collection<RevisionedPath>) tree.getLeaves()) {
            List<ChangedPath> changedPaths = context.getChangedPaths();
            if (context.getRevision() == entry.getRevision()) {
                continue;
            }

            for (ChangedPath change : changedPaths) {
                if (entry.getPath().isAncestorOrSelf(change.getRelativePath())) {
                    tree.addNode(context, entry.getPath(), entry, null, false);
                    break;
                }
            }
        }
    }

    /**
     * Returns the first change whose path equals url, or null when none matches.
     */
    private static ChangedPath findChangedPath(LogEntry3 context, RepoUrl url) {
        for (ChangedPath change : (List<ChangedPath>) context.getChangedPaths()) {
            if (url.equals(change.getPath())) {
                return change;
            }
        }
        return null;
    }
}
