/*
 * Immutable holder of a location, a revision, a timestamp and an entry, each possibly null and all
 * set at construction. The revision is unboxed when read, and the entry is read only through its
 * getUrl.
 */
package talvatra;

/**
 * Holds one revision entry; the revision and timestamp may be null.
 */
public class ExternalRevisionInfo {

    private final RepositoryPath location;
    private final Long revision;
    private final Long timestamp;
    private final RepoUrl entry;

    public ExternalRevisionInfo(final RepositoryPath location,
                         final Long revision,
                         final Long timestamp,
                         final RepoUrl entry) {
        this.location = location;
        this.revision = revision;
        this.timestamp = timestamp;
        this.entry = entry;
    }

    /**
     * A null revision is reported as -1.
     */
    public long getRevision() {
        // Example: 12 gives 12 and null gives -1, so a stored -1 and a missing revision look the
        // same to callers.
        return this.revision != null ? this.revision : -1;
    }

    /**
     * The author comes from the entry's string; with no entry the author is null.
     */
    public String getAuthor() {
        // With a null entry the result is null, not an empty string.
        return this.entry != null ? this.entry.getUrl() : null;
    }

}
