/*
 * Names a repository URL together with a non-negative revision, as the source of a copy. Equality
 * and hashing take both parts, so two sources on the same URL at different revisions differ.
 * getTarget and the methods named after roots, parents and contexts all return the same URL, and
 * getRevision and getHeadRevision return the same revision.
 */
package talvatra;

public final class CopyFrom {
    private final RepoUrl target;
    private final long revision;

    /**
     * A null target is rejected at once. A negative revision is passed to Log2.assertTrue, so -1
     * for HEAD cannot be stored here.
     */
    public CopyFrom(RepoUrl target, long revision) {
        if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            Log2.assertTrue(revision >= 0L);
            this.target = target;
            this.revision = revision;
        }
    }

    public String toString() {
        return target + "@" + revision;
    }

    public boolean equals(Object o) {
        if (o != null && getClass() == o.getClass()) {
            CopyFrom copyFrom = (CopyFrom) o;
            return revision == copyFrom.revision && target.equals(copyFrom.target);
        } else {
            return false;
        }
    }

    /**
     * The 64-bit revision is folded to an int by XOR of its high and low halves, then mixed with
     * the URL hash. For example, revision 5 folds to 5 ^ 0 = 5.
     */
    public int hashCode() {
        int result = target.hashCode();
        result = 31 * result + (int) (revision ^ revision >>> 32);
        return result;
    }

    public RepoUrl getTarget() {
        RepoUrl result = this.target;
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return result;
        }
    }

    /** The callers' name for {@link #getTarget()}. */
    public RepoUrl getUrl() {
        return getTarget();
    }

    // The log windows name the URL as the root, parent or context of this copy source and the
    // revision as its head revision.

    public RepoUrl getRoot() {
        return getTarget();
    }

    public RepoUrl getParent() {
        return getTarget();
    }

    public RepoUrl getContext() {
        return getTarget();
    }

    /**
     * Returns the same value as getRevision.
     */
    public long getHeadRevision() {
        return revision;
    }

    public long getRevision() {
        return revision;
    }
}
