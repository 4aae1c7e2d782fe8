/*
 * Log query that ignores every argument of resolve and always returns the same range, built once
 * from the revision number given to the constructor.
 */
package talvatra;

public final class FixedRevisionResolver implements LogQuery {
    private final RevisionRange3 resolution;

    public FixedRevisionResolver(long l) {
        this.resolution = RevisionRange3.of(l);
    }

    @Override
    public RevisionRange3 resolve(RepoUrl repoUrl, CachedLogAccess cachedLogAccess, RepositoryFactory repositoryFactory, String str, DialogDisplayer dialogDisplayer) {
        return this.resolution;
    }
}
