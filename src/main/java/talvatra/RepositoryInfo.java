/*
 * Read-only facts about a repository: its root URL, the youngest revision last seen, and whether
 * it can be reached now.
 */
package talvatra;

/**
 * What is known about the repository behind a model.
 */
public interface RepositoryInfo {
    RepoUrl getRootUrl();

    /**
     * The youngest revision of the repository as last seen.
     */
    long getLatestRevision();

    /**
     * Whether the repository can be reached now.
     */
    boolean isAvailable();
}
