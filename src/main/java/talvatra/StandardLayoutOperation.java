/*
 * Commits, in a single commitAll call, the URLs for each ancestor of root except the repository
 * root. When includeStandard is set, it also adds trunk, branches and tags directly under root.
 * The label is used as the fixed commit message, and the URLs are encoded strings built from the
 * base URL.
 */
package talvatra;

import org.apache.subversion.javahl.ClientException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class StandardLayoutOperation extends SubversionTask {
  private final RepoUrl url;
  private final RepositoryPath root;
  private final String label;
  private final boolean includeStandard;

  public StandardLayoutOperation(RepoUrl url, RepositoryPath root, boolean includeStandard, String label, @NotNull ClientContext2 client, @NotNull DialogDisplayer displayer) {
    super(client, displayer);
    this.url = url;
    this.root = root;
    this.includeStandard = includeStandard;
    this.label = label;
  }

  @Override
  protected EdtRunnable execute(Context context, CommandRequest todo, CancelToken callback) throws ClientException {
    List paths = new ArrayList(RepositoryPaths.getAncestors(this.root));
    // The repository root always exists, so it is removed from the list to commit.
    paths.remove(RepositoryPath.root);
    if (this.includeStandard) {
      paths.add(RepositoryPath.append(this.root, "trunk"));
      paths.add(RepositoryPath.append(this.root, "branches"));
      paths.add(RepositoryPath.append(this.root, "tags"));
    }

    Set urls = toUrls(this.url, paths);

    context.getClient().commitAll(urls, true, null, new FixedCommitMessage(this.label), null);
    return null;
  }

  /**
   * The LinkedHashSet keeps the paths' order and drops repeated URLs; each URL is the base URL
   * plus the path, in encoded form.
   */
  private static Set toUrls(RepoUrl url, List paths) {
    Set urls = new LinkedHashSet();

    for (Object path1 : paths) {
      RepositoryPath path = (RepositoryPath) path1;
      urls.add(url.append(path).toEncodedString());
    }

    return urls;
  }
}
