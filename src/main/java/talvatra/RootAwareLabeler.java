/*
 * Labels URLs relative to a base URL: the base itself reads "Root", a URL under it reads as its
 * relative path, and a URL for which getRelativePathTo gives null uses the fallback.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public class RootAwareLabeler implements PathFormatter {

  private final RepoUrl url;
  private final PathFormatter fallback;

  public RootAwareLabeler(RepoUrl url, PathFormatter fallback) {
    this.url = url;
    this.fallback = fallback;
  }

  @Override
  public String label(@NotNull RepoUrl repoUrl) {
    RepositoryPath relative = repoUrl.getRelativePathTo(url);
    if (relative == null) {
      return fallback.label(repoUrl);
    }
    if (relative.isRoot()) {
      return "Root";
    }
    return RepositoryPaths.toRelativeString(relative);
  }
}
