/*
 * Resolves the revision range a log covers. Implementations may return null, as
 * SinceDateRevisionResolver does.
 */
package talvatra;

public interface LogQuery {
    RevisionRange3 resolve(RepoUrl repoUrl, CachedLogAccess cachedLogAccess, RepositoryFactory repositoryFactory, String str, DialogDisplayer dialogDisplayer);
}
