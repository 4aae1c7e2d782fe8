/*
 * Names a repository URL at a fixed revision, or at HEAD when the revision is null. The factories
 * differ only in how they treat nulls and -1. create throws on a null URL, ofNullable returns null
 * for one, and the of overloads turn -1 into HEAD. The constructor asserts that a stored revision
 * is non-negative.
 */
package talvatra;

import java.util.Objects;

public final class RepositoryTarget {

    /**
     * -1 maps to a null revision, meaning HEAD. A null path gives null instead of an exception.
     * For example, of(url, 42) prints as url@42.
     */
    public static RepositoryTarget of(RepoUrl path, long revision) {
        return ofNullable(path, revision != -1 ? new Long(revision) : null);
    }

    /**
     * A null revision means HEAD; otherwise as {@link #of(RepoUrl, long)}.
     */
    public static RepositoryTarget of(RepoUrl path, Long revision) {
        // A non-null Long goes through the long overload, so Long -1 also becomes HEAD.
        return revision != null ? of(path, revision.longValue()) : ofNullable(path, null);
    }

    /**
     * The revision comes from the CopyFrom, so the result always has one. A null argument throws
     * IllegalArgumentException.
     */
    public static RepositoryTarget fromPathAtRevision(CopyFrom copyFrom) {
        if (copyFrom != null) {
            RepositoryTarget result = create(copyFrom.getTarget(), new Long(copyFrom.getRevision()));
            if (result == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return result;
            }
        } else {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
    }

    /**
     * The only factory that tolerates a null path: it returns null instead of throwing.
     */
    public static RepositoryTarget ofNullable(RepoUrl path, Long revision) {
        return path != null ? create(path, revision) : null;
    }

    public static RepositoryTarget ofRevision(RepoUrl path, Long revision) {
        return create(path, revision);
    }

    /**
     * A null path throws, and a null revision is kept as HEAD.
     */
    public static RepositoryTarget create(RepoUrl path, Long revision) {
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            RepositoryTarget result = new RepositoryTarget(path, revision);
            if (result == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return result;
            }
        }
    }

    private final RepoUrl target;

    private final Long revision;

    private RepositoryTarget(RepoUrl target, Long revision) {
        if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            Log2.assertTrue(revision == null || revision >= 0L);
            this.target = target;
            this.revision = revision;
        }
    }

    public String toString() {
        // A null revision prints as HEAD, for example url@HEAD.
        return target.toString() + "@" + (revision != null ? String.valueOf(revision) : "HEAD");
    }

    /**
     * instanceof is enough because the class is final. Both revisions must be null, or equal, for
     * a match.
     */
    public boolean equals(Object o) {
        if (!(o instanceof RepositoryTarget)) return false;
        RepositoryTarget that = (RepositoryTarget) o;
        return Objects.equals(target, that.target)
                && Objects.equals(revision, that.revision);
    }

    /**
     * Only the URL is hashed, which stays consistent with equals. Targets of one URL at different
     * revisions share a bucket.
     */
    public int hashCode() {
        return target.hashCode();
    }

    public RepoUrl getTarget() {
        return target;
    }

    public RepoUrl getUrl() {
        return target;
    }

    public RepoUrl getRepoUrl() {
        return target;
    }

    /**
     * The revision the URL is taken at; null for HEAD.
     */
    public Long getPegRevision() {
        return revision;
    }

    public Long getRevision() {
        return revision;
    }
}
