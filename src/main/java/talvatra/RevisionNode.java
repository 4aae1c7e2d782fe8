/*
 * Directory node of a revision tree. Child directory nodes and file change leaves sit in two
 * separate lists, which callers read only through unmodifiable views and extend through addChild
 * and addChange. Three factories cover three cases: the root, which has no parent; a child with a
 * known change; and a child that exists only to connect deeper changes to the tree. When building
 * is done, sortRecursively orders the whole subtree.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Represents some path that was affected when looking at some revision of the log tree.
 * Contains sub-nodes, one per child path.
 */
public final class RevisionNode extends RevisionNodeBase implements TreeDirectory {
    private final String nodeName;

    @NotNull
    public static RevisionNode create(ChangeAction2 changeAction, String name, RepoUrl path, RepoUrl copyFrom,
                                      long revision, LogEntry3 logEntry) {
        return new RevisionNode(null, name, changeAction, path, copyFrom, revision, logEntry);
    }

    @NotNull
    public static RevisionNode createChild(RevisionNode parent, @NotNull RepositoryPath path, ChangeAction2 changeAction,
                                           RepoUrl url, RepoUrl copyFrom, long revision, LogEntry3 logEntry) {
        return new RevisionNode(parent, path.getName(), changeAction, url, copyFrom, revision, logEntry);
    }

    /**
     * Used for intermediate directories that have no changed entry of their own: the action and
     * copy source are null and the revision is -1.
     */
    @NotNull
    public static RevisionNode createDeletedChild(RevisionNode parent, @NotNull RepositoryPath path, RepoUrl url, LogEntry3 logEntry) {
        return new RevisionNode(parent, path.getName(), null, url, null, -1, logEntry);
    }

    private final List children = new ArrayList();
    private final List changes = new ArrayList();

    private RevisionNode(RevisionNode parent, String name, ChangeAction2 action, RepoUrl path, RepoUrl copyOf,
                         long revision, LogEntry3 logEntry) {
        super(parent, action, path, copyOf, revision, logEntry);
        this.nodeName = name;
    }

    @Override
    @NotNull
    public String getName() {
        String name = this.nodeName;
        if (name == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return name;
    }

    @Override
    public List getChildren() {
        return Collections.unmodifiableList(this.children);
    }

    @Override
    public List getChanges() {
        return Collections.unmodifiableList(this.changes);
    }

    public void addChild(@NotNull RevisionNode treeNode) {
        this.children.add(treeNode);
    }

    public void addChange(@NotNull ChangeNode change) {
        this.changes.add(change);
    }

    /**
     * Changes and children are sorted with the same comparator, then each child recurses, so one
     * call on the root orders every level. Nodes added afterwards are not re-sorted.
     */
    public void sortRecursively() {
        Collections.sort(this.changes, NodeComparator.getInstance());
        Collections.sort(this.children, NodeComparator.getInstance());

        for (Iterator iterator = this.children.iterator(); iterator.hasNext();) {
            RevisionNode treeNode = (RevisionNode) iterator.next();
            treeNode.sortRecursively();
        }
    }
}
