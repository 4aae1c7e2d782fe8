/*
 * Represents one node of the revision log tree: a repository path paired with the log entry it was
 * found in. It also holds an end path, a copied flag, a parent, a depth and lazily created
 * children. The static helpers work on any LogItem: they find whether the item's path was deleted
 * in its own entry, the revision to use for it, and the anchor with the lowest revision in a
 * collection.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class LogAnchor
        implements LogItem, Dated, Entry {
    private final RepoUrl revision;
    private final RepoUrl endRevision;
    private final LogEntry3 logEntry;
    private final boolean copied;
    private final LogAnchor parent;
    private final int depth;
    private List children;

    /**
     * Example: a path deleted in revision 50 gives 49, the revision before the deletion; any other
     * entry gives its own revision.
     */
    public static long getRevisionNumber(LogItem item) {
        LogEntry3 entry = item.getDate();

        if (isPathDeleted(item)) {
            return entry.getRevision() - 1L;
        }

        return entry.getRevision();
    }

    public static boolean isPathDeleted(LogItem item) {
        LogEntry3 entry = item.getDate();
        RepoUrl path = item.getPath();
        List<ChangedPath> changedPaths = entry.getChangedPaths();
        Iterator<ChangedPath> iterator = changedPaths.iterator();

        while (iterator.hasNext()) {
            ChangedPath changedPath = iterator.next();
            // A path counts as deleted only if a changed path equals it and has the DELETED
            // action; an entry without changed paths yields false.
            if (changedPath.getPath().equals(path) &&
                    changedPath.getAction() == ChangeAction2.DELETED) {
                return true;
            }
        }

        return false;
    }

    public static LogAnchor findOldest(Collection collection) {
        if (collection.isEmpty()) {
            return null;
        }

        // Starting from the first element, only a strictly lower revision replaces the candidate,
        // so among equal revisions the first in iteration order is kept.
        LogAnchor oldest = (LogAnchor) collection.iterator().next();


        for (LogAnchor anchor : (Collection<LogAnchor>) collection) {
            if (anchor.getDate().getRevision() < oldest.getDate().getRevision()) {
                oldest = anchor;
            }
        }

        return oldest;
    }

    /**
     * Starts as Property.EMPTY and is replaced only through setUserData.
     */
    private Property userData = Property.EMPTY;

    public LogAnchor(RepoUrl revision, RepoUrl endRevision, LogEntry3 logEntry, boolean copied, LogAnchor parent, int depth) {
        this.revision = revision;
        this.endRevision = endRevision;
        this.logEntry = logEntry;
        this.copied = copied;
        this.parent = parent;
        this.depth = depth;
    }

    @Override
    public RepoUrl getPath() {
        return this.revision;
    }

    @Override
    public LogEntry3 getDate() {
        return this.logEntry;
    }

    /**
     * The name of the path the row stands for, as the file table rows give it.
     */
    @Override
    public String getName() {
        return this.revision.getName();
    }

    @Override
    public String toString() {
        return this.revision + "@" + this.logEntry.getRevision();
    }

    @Override
    public Property getProperties() {
        return this.userData;
    }

    public RepoUrl getEndRevision() {
        return this.endRevision;
    }

    public LogAnchor getParent() {
        return this.parent;
    }

    public int getDepth() {
        return this.depth;
    }

    public List getChildren() {
        // Callers get a read-only view of the children, or an empty list before the first
        // addChild.
        List list = this.children != null ? Collections.unmodifiableList(this.children) : Collections.emptyList();
        if (list == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return list;
        }
    }

    public int getChangedPathCount() {
        return this.logEntry.getChangedPaths().size();
    }

    public boolean isCopied() {
        return this.copied;
    }

    public void setUserData(Property userData) {
        this.userData = userData;
    }

    /**
     * Children keep insertion order; the child's parent is not touched here and comes from its own
     * constructor.
     */
    void addChild(LogAnchor child) {
        if (child == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            if (this.children == null) {
                this.children = new ArrayList();
            }

            this.children.add(child);
        }
    }
}
