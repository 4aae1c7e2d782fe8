/*
 * Wraps one changed path as a log item that points back to its revision entry. It passes the
 * path's URL, relative path, action and node kind through unchanged.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * One path changed by a revision, held together with the revision entry it belongs to.
 */
public final class RevisionChildEntry implements LogItem {

    @NotNull
    private final RevisionEntry parent;
    @NotNull
    private final ChangedPath change;

    public RevisionChildEntry(@NotNull RevisionEntry parent, @NotNull ChangedPath change) {
        this.parent = parent;
        this.change = change;
    }

    @NotNull
    public RevisionEntry getParent() {
        return parent;
    }

    /**
     * The log entry of the revision that changed this path.
     */
    @Override
    public LogEntry3 getDate() {
        return parent.getLogEntry();
    }

    @NotNull
    public RepoUrl getPath() {
        // Returns the full URL; getPath3 gives the same path relative to the repository root.
        return change.getPath();
    }

    /**
     * The changed path relative to the repository root.
     */
    @NotNull
    public RepositoryPath getPath3() {
        return change.getRelativePath();
    }

    public ChangeAction2 getAction() {
        return change.getAction();
    }

    public NodeKind3 getNodeKind() {
        return change.getNodeKind();
    }

    public boolean isCopy() {
        // A change counts as a copy exactly when it records a copy source path.
        return change.getCopyPath() != null;
    }

    @Override
    public String toString() {
        // Shows the changed path the way the change itself prints it.
        return change.toString();
    }
}
