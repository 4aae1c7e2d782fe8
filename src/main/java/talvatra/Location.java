/*
 * Exposes a repository path and a URL; StatusEntry2 resolves entry names against that URL.
 */
package talvatra;

public interface Location {
  RepositoryPath getPath();

  RepoUrl getUrl();
}
