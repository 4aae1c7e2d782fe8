/*
 * Collects revisions to fetch and exports each one into a local directory, recording the file and
 * its properties in a CheckoutResult. checkout loops over the recorded revisions with progress and
 * cancellation, and fetch does the per-revision export and property listing. A revision whose
 * fetch fails is logged and left out, except for cancellation and authentication errors, which end
 * the whole run.
 */
package talvatra;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

/**
 * Collects the file revisions that a comparison needs and fetches them all in one go into a
 * directory: each revision goes to "r" + revision number + its path below the root, so two
 * revisions of one file never clash.
 */
public final class CheckoutPlanner {
  private static final Logger2 log = Loggers.getLogger("talvatra.compare");

  @NotNull
  private final RepoUrl root;
  /**
   * Insertion order is kept, and duplicates are dropped by equals.
   */
  private final Set revisions = new LinkedHashSet();

  public CheckoutPlanner(@NotNull RepoUrl root) {
    this.root = root;
  }

  /**
   * Records a revision to fetch; a revision recorded twice is fetched once.
   */
  public void recordChange(@NotNull CopyFrom revision) {
    revisions.add(revision);
  }

  /**
   * Fetches the content and the properties of every recorded revision into the directory. A
   * revision that cannot be fetched, e.g. because the file does not exist in it, is left out of the
   * result. Stops when the progress is cancelled.
   */
  @NotNull
  public CheckoutResult checkout(@NotNull Context context, @NotNull File directory, @NotNull CommandRequest state,
      @NotNull CancelToken callback) {
    CheckoutResult result = new CheckoutResult();
    SvnClientAdapter client = context.createDefault();
    int done = 0;
    for (Object o : revisions) {
      // Checked before each revision only, so a fetch that has already started runs to its end.
      if (callback.isCancelled()) {
        break;
      }
      CopyFrom revision = (CopyFrom) o;
      RepoUrl url = revision.getTarget();
      state.setText(DialogMessages.withEllipsis("Fetching " + url.getPathInfo().getPath() + " (" + revision.getRevision() + ")"));
      // Example: with 3 revisions, progress reads 0/3, 1/3, 2/3 and, after the loop, 3/3.
      state.setProgress(done, revisions.size());
      fetch(client, context, revision, directory, result);
      done++;
    }
    state.setProgress(done, revisions.size());
    return result;
  }

  @SneakyThrows
  private void fetch(@NotNull SvnClientAdapter client, @NotNull Context context, @NotNull CopyFrom revision,
      @NotNull File directory, @NotNull CheckoutResult result) {
    RepoUrl url = revision.getTarget();
    RepositoryPath relativePath = Log2.requireNonNull(url.getRelativePathTo(root));
    // Example: revision 42 of <root>/trunk/a.txt goes to directory/r42/trunk/a.txt.
    File file = new File(new File(directory, "r" + revision.getRevision()), relativePath.getPath());
    Revision svnRevision = Revision.getInstance(revision.getRevision());
    try {
      File parent = file.getParentFile();
      // A failed mkdirs becomes an IOException, which is rethrown as TalvaTraException.
      if (!parent.isDirectory() && !parent.mkdirs()) {
        throw new IOException("Can't create directory " + parent);
      }
      try (OutputStream out = new FileOutputStream(file)) {
        client.exportToStream(url, svnRevision, svnRevision, out);
      }
      // The properties are copied into a new HashSet before being stored.
      Set properties = new HashSet(PropertyFetcher.fetchProperties(url, svnRevision, context));
      result.put(revision, file, properties);
    } catch (IOException e) {
      throw new TalvaTraException(e);
    } catch (SubversionException e) {
      // @SneakyThrows lets this checked SubversionException escape without a throws clause.
      if (TalvaTraException.isCancelled(e) || TalvaTraException.isAuthenticationError(e)) {
        throw e;
      }
      // The file does not exist in this revision (or cannot be read there): that side stays
      // empty.
      log.info("Can't fetch " + url + " at " + revision.getRevision(), e);
      // Deletes whatever part of the file was written before the failure.
      file.delete();
    }
  }
}
