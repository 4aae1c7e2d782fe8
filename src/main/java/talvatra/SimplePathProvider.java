/*
 * PathProvider that always returns the URL given to its constructor.
 */
package talvatra;

public class SimplePathProvider implements PathProvider {

  @Override
  public RepoUrl getPath() {
    return path;
  }

  public SimplePathProvider(RepoUrl path) {
    this.path = path;
  }

  private final RepoUrl path;
}
