/*
 * Models one changed file in a revision tree as a leaf in its directory node's change list. Its
 * name comes from the repository path it was created for. The static factory reorders its
 * arguments for the private constructor, and the shared base class keeps the action, URL, copy
 * source, copy revision and log entry.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Single change in a revision, such as a directory was added, a file's content was modified.
 */
public final class ChangeNode extends RevisionNodeBase implements TreeLeaf {
    @NotNull
    public static ChangeNode create(RevisionNode parent, @NotNull RepositoryPath treeNode,
                                    ChangeAction2 action, @NotNull RepoUrl path, RepoUrl oldUrl, long oldRevision,
                                    LogEntry3 logEntry) {
        return new ChangeNode(parent, action, path, treeNode, oldUrl, oldRevision, logEntry);
    }

    private final RepositoryPath treeNode;

    private ChangeNode(RevisionNode parent, ChangeAction2 action, RepoUrl path,
                       RepositoryPath treeNode, RepoUrl oldUrl, long oldRevision, LogEntry3 logEntry) {
        super(parent, action, path, oldUrl, oldRevision, logEntry);
        this.treeNode = treeNode;
    }

    @Override
    @NotNull
    public String getName() {
        String name = this.treeNode.getName();
        // A null name becomes an IllegalStateException, so callers relying on the @NotNull
        // contract never receive null.
        if (name == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return name;
    }
}
