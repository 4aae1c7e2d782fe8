/*
 * Holds one revision's log data in compact form for the cache, with every changed path stored
 * relative to a common parent directory. The constructor that takes a LogEntry2 works in two
 * passes: the first narrows the common parent over all changed paths and copy sources, and the
 * second builds CachedChangedPath objects that share the parent plus a trailing slash as their
 * prefix. The other constructor takes data that is already compact. Both copy the given path list
 * and getChangedPaths copies it again, so callers cannot alter the stored list;
 * getChangedPathsView returns it without a copy for read-only use.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Simple log entry class for usage with the cache.
 */
public class CachedLogEntry implements LogEntry {
    private final List changedPaths;
    private final String commonParent;
    private final String author;
    private final Date date;
    private final String message;
    private final long revision;
    private final boolean hasChildren;

    /**
     * Construct a sparse entry representation with few checks.
     */
    public CachedLogEntry(long revision, Date date, String author, String message, String commonParent, List changedPaths, boolean hasChildren) {
        this.hasChildren = hasChildren;
        // The common parent may be null, but otherwise it must have no leading or trailing slash,
        // matching the PathUtil form.
        Log2.assertTrue(commonParent == null || !(commonParent.startsWith("/") || commonParent.endsWith("/") ));
        this.author = author;
        this.date = date;
        this.message = message;
        this.revision = revision;
        this.commonParent = commonParent;
        // A null list is replaced by the shared immutable empty list; any other list is copied.
        this.changedPaths = changedPaths != null ? new ArrayList(changedPaths) : Collections.EMPTY_LIST;
    }

    /**
     * Construct a cache from a regular log entry.
     */
    public CachedLogEntry(@NotNull LogEntry2 entry) {
        List paths = new ArrayList();
        // Stays null when the entry has no changed paths. The first path seeds it with its parent,
        // and each later path narrows it; for example, parents a/b and a/c narrow it to a.
        String commonParent = null;
        for (Iterator iter = entry.getChangedPaths().iterator(); iter.hasNext();) {
            ChangedPath2 path = (ChangedPath2) iter.next();
            String normalizedPath = PathUtil.normalize(path.getPath());
            if ( commonParent == null ) {
                commonParent = PathUtil.parent(normalizedPath);
            } else {
                commonParent = PathUtil.commonAncestor(commonParent, PathUtil.parent(normalizedPath));
            }
            String copyFromPath = PathUtil.normalize(path.getCopySrcPath());
            // Copy sources narrow the parent as well, because they are stored relative to the same
            // prefix as the changed paths.
            if (copyFromPath != null) {
                commonParent = PathUtil.commonAncestor(commonParent, PathUtil.parent(copyFromPath));
            }
        }
        // The prefix is the parent plus a slash, such as a/, or empty for the root;
        // CachedChangedPath puts it back in front of its relative paths.
        String prefix = PathUtil.withTrailingSlash(commonParent);
        for (Iterator iter = entry.getChangedPaths().iterator(); iter.hasNext();) {
            // This call also makes sure the normalized version of the path is a real child of the common
            // parent that was calculated before.
            ChangedPath2 path = (ChangedPath2) iter.next();
            String relativePath = PathUtil.relativePath(commonParent, PathUtil.normalize(path.getPath()));
            if ( relativePath == null ) {
                // A null result means the path lies outside the parent computed in the first pass,
                // so the revision, the path and the parent are reported as a bug.
                throw new BugException(entry.getRevision() + " Path: '" + path.getPath() + "' Common Parent: '" + commonParent + "' Entry: " + entry);
            }
            String rawCopyFromPath = path.getCopySrcPath();
            // A copy source is stored relative to the common parent as well; a missing source
            // stays null.
            String copyFromPath = PathUtil.normalize(rawCopyFromPath != null ? PathUtil.relativePath(commonParent, PathUtil.normalize(rawCopyFromPath)) : null);
            paths.add(
                new CachedChangedPath(
                    relativePath,
                    path.getAction(),
                    path.getNodeKind(),
                    copyFromPath,
                    path.getCopySrcRevision(),
                    prefix));
        }
        Log2.assertTrue(commonParent == null ||
                !(commonParent.startsWith("/") || commonParent.endsWith("/")));
        this.revision = entry.getRevision();
        this.date = entry.getDate();
        this.author = entry.getAuthor();
        this.message = entry.getMessage();
        this.commonParent = commonParent;
        this.changedPaths = paths != null ? new ArrayList(paths) : Collections.EMPTY_LIST;
        // The isPartial flag of the source becomes hasChildren, which MergeInfoFetcher.enqueue
        // uses to decide whether mergeinfo is queried.
        this.hasChildren = entry.isPartial();
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public long getRevision() {
        return revision;
    }

    /**
     * Return a copy of the list of changed paths.
     *
     * @return The list of the changed paths.
     */
    @Override
    public List getChangedPaths() {
        return new ArrayList(changedPaths);
    }

    @Override
    public boolean hasChildren() {
        return hasChildren;
    }

    @Override
    public String getCommonParent() {
        return commonParent;
    }

    @Override
    public String toString() {
        return revision + " ";
    }

    /**
     * Access the list of changed paths for only read-access.
     */
    public List getChangedPathsView() {
        // No copy is made here; the view reflects the stored list and rejects modification.
        return Collections.unmodifiableList(changedPaths);
    }
}
