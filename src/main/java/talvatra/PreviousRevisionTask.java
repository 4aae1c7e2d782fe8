/*
 * Compare-with-revision job whose comparison revision is the one just before the entry's last
 * change.
 */
package talvatra;

import org.apache.subversion.javahl.types.DirEntry;
import lombok.SneakyThrows;

class PreviousRevisionTask extends CompareWithRevisionJob {
  final PreviousRevisionOperation owner;
  final long revision;
  final StatusEntry2 sourceEntry;

  PreviousRevisionTask(final PreviousRevisionOperation operation, final LocalRoot root, final boolean flag,
                       final RepositoryTarget repositoryTarget, final ProjectWorkspace repository,
                       final CompareContext target, final PathFormatter formatter,
                       final ActionContext context, final Callbacks notifier, final boolean anotherFlag,
                       final long revision, final StatusEntry2 entry) {
    super(root, flag, repositoryTarget, repository, target, formatter, context, notifier, anotherFlag);
    owner = operation;
    this.revision = revision;
    sourceEntry = entry;
  }

  @SneakyThrows
  @Override
  protected long resolveRevision(RepositoryTarget url, Context ctx) {
    // Opens the URL and reads the entry at its root path as of the stored revision.
    DirEntry de = ctx.open(url.getUrl()).getEntryByPath(RepositoryPath.root, revision);
    if (de != null) {
      // If the entry last changed in revision 120, the comparison uses 119.
      return de.getLastChangedRevisionNumber() - 1;
    } else {
      // A missing entry ends in a TalvaTraException naming the source entry's URL; @SneakyThrows
      // lets checked exceptions pass without a throws clause.
      throw new TalvaTraException("No entry found for " + sourceEntry.getReposUrl() + ".");
    }
  }
}
