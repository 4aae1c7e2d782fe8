/*
 * Commits the given URLs in one call, ordered by SvnUrlComparator, with the label as a fixed
 * commit message. The constructor asserts that the list is non-empty and that the URLs share a
 * common root.
 */
package talvatra;

import org.apache.subversion.javahl.ClientException;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

public final class SortedPathsOperation extends SubversionTask {
  private final List urls;
  private final String label;

  public SortedPathsOperation(@NotNull List urls, @NotNull String name, @NotNull ClientContext2 client, @NotNull DialogDisplayer displayer) {
    super(client, displayer);
    Log2.assertTrue(urls.size() > 0);
    Log2.assertTrue(RepoUrl.commonRoot(urls) != null);
    this.urls = urls;
    this.label = name;
  }

  @Override
  protected EdtRunnable execute(Context context, CommandRequest todo, CancelToken callback) throws ClientException {
    // The TreeSet also drops any URLs that the comparator treats as equal.
    SortedSet paths = new TreeSet(new SvnUrlComparator());
    paths.addAll(this.urls);
    context.getClient().commitWithCallbacks(paths, null, new FixedCommitMessage(this.label), null);
    return null;
  }
}
