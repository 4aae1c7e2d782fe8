/*
 * Supplies a repository URL; SimplePathProvider returns one fixed at construction.
 */
package talvatra;

public interface PathProvider {

  public RepoUrl getPath();
}
