/*
 * Shared immutable state of revision tree nodes: the parent directory node, the change action, the
 * node's URL, the copy source with its revision, and the log entry of the revision being shown.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public abstract class RevisionNodeBase implements TreeChild, LogItem {
    private final RevisionNode parent;
    private final ChangeAction2 info;
    private final RepoUrl path;
    private final RepoUrl copyFrom;
    private final long revision;
    private final LogEntry3 logEntry;

    protected RevisionNodeBase(RevisionNode parent, ChangeAction2 info, @NotNull RepoUrl path,
                               RepoUrl copyFrom, long revision, @NotNull LogEntry3 logEntry) {
        this.parent = parent;
        this.info = info;
        this.path = path;
        this.copyFrom = copyFrom;
        this.revision = revision;
        this.logEntry = logEntry;
    }

    public final RevisionNode getParent() {
        return this.parent;
    }

    @Override
    public final RepoUrl getPath() {
        return this.path;
    }

    @Override
    public final LogEntry3 getLogEntry() {
        return this.logEntry;
    }

    /**
     * Returns the same log entry as getLogEntry; callers read the revision number from it.
     */
    @Override
    public final LogEntry3 getDate() {
        return this.logEntry;
    }

    @Override
    public final String toString() {
        return this.logEntry.getRevision() + ", " + this.path.getUrlString();
    }

    public final ChangeAction2 getInfo() {
        return this.info;
    }

    public final RepoUrl getCopyFrom() {
        return this.copyFrom;
    }

    /**
     * Revision of the copy source, not of the log entry; toString uses the log entry's revision
     * instead.
     */
    public final long getRevision() {
        return this.revision;
    }

    @Override
    public Object getParentNode() {
        return getParent();
    }
}
