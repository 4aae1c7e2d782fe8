/*
 * Holds the graph nodes built from the log, indexed three ways: by path, as a set sorted by
 * RevisionNodeComparator; by path and revision, for parent and collision lookup; and through a
 * multimap from each path to every tracked path at or below it. addNode attaches a node to the
 * parent found under its source key and updates all three indexes. findLatestPaths and getLeaves
 * read them to find the live node of each path at a given revision.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

final class RevisionTree {
    private final Map nodesByPath; // repository-relative path -> sorted set of RevisionNode4
    private final PathMultimap descendants; // root-path -> all-descendant-paths
    /**
     * Maps each node's path-at-revision to that node; one node per key, replaced when a subtree
     * replacement lands on the same key.
     */
    private final Map nodesByPathRevision;
    private final RevisionNode4 root;

    public RevisionTree(@NotNull LogEntry3 context, RepositoryPath rootPath) {
        this.nodesByPath = new HashMap();
        this.descendants = PathMultimap.create();
        this.nodesByPathRevision = new HashMap();
        // The root has no parent or source; its merged flag tells whether its own log entry
        // changed something below the root path.
        this.root = new RevisionNode4(context, rootPath, null, null, false, isChangedIn(context, rootPath));
        nodesByPathRevision.put(root.getPathRevision(), root);

        NavigableSet set = new TreeSet(RevisionNodeComparator.INSTANCE);
        set.add(root);

        nodesByPath.put(rootPath, set);
        indexAncestors(rootPath);
    }

    public RevisionNode4 getRoot() {
        return root;
    }

    /**
     * Returns the newest node's path-revision for each tracked path, leaving out paths whose
     * newest node is deleted.
     */
    public Collection getLeaves() {
        List nodes = new ArrayList(); // RevisionedPath[]
        for (Iterator iterator = nodesByPath.keySet().iterator(); iterator.hasNext();) {
            RepositoryPath path = (RepositoryPath) iterator.next();
            RevisionNode4 last = (RevisionNode4) ((SortedSet) nodesByPath.get(path)).last();
            if (!last.isDeleted()) {
                nodes.add(last.getPathRevision());
            }
        }
        return nodes;
    }

    /**
     * For each tracked path at or below the given one, walks its nodes from newest to oldest and
     * takes the first at or before revision; a deleted node there leaves the path out. Example:
     * nodes /a@3 and a deleted /a@8 give /a@3 for revision 5 and nothing for revision 9.
     */
    public List findLatestPaths(RepositoryPath path, long revision) {

        List nodes = new ArrayList();
        Iterator descriptions = descendants.getDescendants(path).iterator();
        while (descriptions.hasNext()) {
            RepositoryPath descendant = (RepositoryPath) descriptions.next();
            for (Iterator it = ((NavigableSet) nodesByPath.get(descendant)).descendingIterator(); it.hasNext();) {
                RevisionNode4 node = (RevisionNode4) it.next();
                if (node.getContext().getRevision() > revision) {
                    continue;
                }

                if (!node.isDeleted()) {
                    nodes.add(node.getPathRevision());
                }
                break;
            }
        }
        return nodes;
    }

    /**
     * source0 is the key of the parent node and must already be in the tree; source is only stored
     * on the new node.
     */
    public void addNode(@NotNull LogEntry3 context, @NotNull RepositoryPath path, RevisionedPath source0, RevisionedPath source, boolean subtreeReplacement) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        RevisionNode4 parent = (RevisionNode4) nodesByPathRevision.get(source0);

        boolean changed = isChangedIn(context, path);
        RevisionNode4 node = new RevisionNode4(context, path, source, parent, subtreeReplacement, changed);

        // An existing node at this path and revision is kept unless the new one is a subtree
        // replacement; then a new flagged node, carrying the old node's parent, replaces it in
        // both indexes.
        RevisionNode4 collision = (RevisionNode4) nodesByPathRevision.get(node.getPathRevision());
        if (collision != null) {
            if (subtreeReplacement) {
                node = new RevisionNode4(context, path, source, collision.getParent(), subtreeReplacement, changed);
            } else {
                Log2.assertTrue(!collision.isDeleted());
                return;
            }
        }

        nodesByPathRevision.put(node.getPathRevision(), node);

        parent.addChild(node);
        NavigableSet nodeList = (NavigableSet) nodesByPath.get(path);
        if (nodeList == null) {
            nodeList = new TreeSet(RevisionNodeComparator.INSTANCE);
            nodesByPath.put(path, nodeList);
        }

        // A subtree replacement needs earlier nodes at its path; with none, BugException is
        // thrown.
        if (nodeList.isEmpty() && subtreeReplacement) {
            throw new BugException(node.getPathRevision().toString());
        }

        // The set's comparator sees the same path and revision as equal, so without this removal
        // add would keep the old node.
        if (collision != null) {
            nodeList.remove(collision);
        }

        nodeList.add(node);
        indexAncestors(path);
    }

    /**
     * Registers path under itself and each ancestor returned by getParent until it gives null, so
     * getDescendants of any ancestor includes it. Example: /a/b is put under /a/b, /a and the
     * parent of /a.
     */
    private void indexAncestors(RepositoryPath path) {
        RepositoryPath descendant = path;
        while (descendant != null) {
            descendants.put(descendant, path);
            descendant = descendant.getParent();
        }
    }

    /**
     * True when any changed path of the entry lies below path by isAncestorOf; false for an entry
     * without changes.
     */
    private static boolean isChangedIn(LogEntry3 entry, RepositoryPath path) {
        Iterator iterator = entry.getChangedPaths().iterator();
        while (iterator.hasNext()) {
            ChangedPath cp = (ChangedPath) iterator.next();

            if (path.isAncestorOf(cp.getRelativePath())) {
                return true;
            }
        }
        return false;
    }
}
