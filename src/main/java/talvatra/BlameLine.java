/*
 * Describes the revision behind annotated lines. The origin is a CopyFrom holding the URL and
 * revision, and it comes with author, date and message; an uncommitted line has no origin.
 * Equality rests on the origin alone, and the hash comes from the revision number, so these
 * objects work as map keys and graph ids. Accessors give null or -1 when the origin is missing or
 * its revision is negative.
 */
package talvatra;

import java.util.Date;
import java.util.Objects;

final class BlameLine implements AnnotateRevision {
    private final CopyFrom origin;
    private final RepositoryPath logEntry;
    private final String author;
    private final Date date;
    private final String message;
    private final CopyFrom mergeOrigin;

    public BlameLine(CopyFrom origin, RepositoryPath logEntry, String author, Date date, String message, CopyFrom mergeOrigin ) {
        this.origin = origin;
        this.logEntry = logEntry;
        this.author = author;
        this.date = date;
        this.message = message;
        this.mergeOrigin = mergeOrigin;
    }

    @Override
    public boolean isUncommitted() {
        // No origin marks an uncommitted line; every revision accessor then returns null or -1.
        return origin == null;
    }

    public Long getRevision() {
        return origin != null ? origin.getRevision() : null;
    }

    @Override
    public RepositoryPath getLogEntry() {
        return logEntry;
    }

    @Override
    public int hashCode() {
        // The revision is reduced modulo Integer.MAX_VALUE, for example 2147483650 hashes to 3;
        // uncommitted lines hash to -1.
        return origin != null ? (int) (origin.getRevision() % Integer.MAX_VALUE) : -1;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass())
            return false;

        BlameLine that = (BlameLine) o;

        return Objects.equals(origin, that.origin);
    }

    @Override
    public String toString() {
        return (origin != null ? origin.getRevision() : -1) + Debug.identityHash(this);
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

    public RepoUrl getUrl() {
        return origin != null ? origin.getTarget() : null;
    }

    public Long getCommittedRevision() {
        // Null both without an origin and for a negative revision such as -1; getRevisionNumber
        // below returns -1 in the same cases.
        return origin != null && origin.getRevision() >= 0 ? origin.getRevision() : null;
    }

    public long getRevisionNumber() {
        return origin != null && origin.getRevision() >= 0 ? origin.getRevision() : -1;
    }

    /**
     * Named by the trunk, branches and tags folders of the standard layout in the line's URL: the
     * innermost trunk gives "trunk", a folder below branches or tags gives its own name.
     */
    @Override
    public String getBranch() {
        final RepoUrl url = getUrl();
        // Without a URL, the branch is taken from the log entry path instead.
        RepositoryPath path = url != null ? url.getPath() : logEntry;
        for (; path != null && !path.isRoot(); path = path.getParent()) {
            if (BranchLocation.isTrunkPath(path) || BranchLocation.isBranchesPath(path)
                || BranchLocation.isTagsPath(path)) {
                return path.getName();
            }
        }
        return null;
    }

    public CopyFrom getMergeOrigin() {
        return mergeOrigin;
    }

    @Override
    public Object getId() {
        return getRevision();
    }

    /**
     * The short form the annotate window shows for the line: its committed revision, or null for an
     * uncommitted line.
     */
    @Override
    public Long getSize() {
        return getCommittedRevision();
    }
}
