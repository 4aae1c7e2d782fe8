/*
 * Compares two repository locations at two revisions, choosing between a single-file compare and a
 * tree summary. perform opens its own context from the working-copy client, resolves both
 * revisions and checks whether either side is a file; that context is closed in finally however
 * the branch ends. A file comparison is started directly and yields no action, while a tree
 * comparison is delegated to RepositoryDiffTask and its action is returned.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TwoRevisionDiffOperation implements Operation {
  private final ComparisonSpec revisionRange;
  private final ComparePanelContext context;
  private final CompareContext options;
  private final ClientContext2 workingCopy;
  private final DialogDisplayer ioContext;

  public TwoRevisionDiffOperation(@NotNull ComparisonSpec revisionRange,
                                  @NotNull ComparePanelContext context,
                                  @NotNull CompareContext options,
                                  @NotNull ClientContext2 workingCopy,
                                  @NotNull DialogDisplayer ioContext) {
    super();

    this.revisionRange = revisionRange;
    this.context = context;
    this.options = options;
    this.workingCopy = workingCopy;
    this.ioContext = ioContext;

    // As in RepositoryDiffTask, the panel's task runner must be expired at construction.
    Checks.assertTrue(context.getTaskRunner().isExpired());
  }

  @Override
  @Nullable
  public EdtRunnable perform(Context context,
                             CommandRequest delegate,
                             CancelToken cancelTester) {
    Context workingCopyContext = this.workingCopy.openContext();

    EdtRunnable action;

    try {
      // Both locations must be present, while the revisions may be null.
      RepoUrl urlA = Checks.assertNotNull(this.revisionRange.getFromLocation());
      RepoUrl urlB = Checks.assertNotNull(this.revisionRange.getToLocation());

      long revA = resolveRevision(this.revisionRange.getFromRevision(), urlA, workingCopyContext);
      // No directory check happens here, so a side that is a file reaches the branch below.
      long revB = resolveRevision(this.revisionRange.getToRevision(), urlB, workingCopyContext);

      CopyFrom copyA = new CopyFrom(urlA, revA);
      CopyFrom copyB = new CopyFrom(urlB, revB);
      CopyFromPair revisionPair = new CopyFromPair(copyA, copyB);

      // A file on either side is compared as a file, otherwise a summary diff of the trees is computed.
      if (hasFileChange(revisionPair, workingCopyContext, cancelTester)) {
        LocalCompareCommand.startWith(
            revisionPair,
            this.workingCopy,
            this.ioContext,
            this.options,
            PathFormatter.DEFAULT,
            this.context.getCacheService(),
            this.context.getPreferences().getValue(),
            this.context.getResourceLoader(),
            delegate,
            cancelTester);
        // The file compare is already started here, so nothing is left for the caller to run.
        action = null;
      } else {
        // Uses the context passed to perform rather than workingCopyContext, and resolves the
        // range's revisions again; for example, a null revision is looked up as latest a second
        // time.
        action = RepositoryDiffTask.computeDiff(this.context, this.revisionRange, context, delegate, cancelTester);
      }
    } finally {
      workingCopyContext.close();
    }

    return action;
  }

  private static long resolveRevision(@Nullable Long rev,
                                      RepoUrl url,
                                      @NotNull Context context) {
    long result;

    if (rev == null) {
      // For example, null with latest 57 gives 57, while an explicit 12 is returned unchanged
      // without opening the repository.
      result = context.open(url).getLatestRevision();
    } else {
      result = rev;
    }

    return result;
  }

  private static boolean hasFileChange(@NotNull CopyFromPair rev,
                                       @NotNull Context context,
                                       CancelToken cancelTester) {
    // Short-circuits: if the first side is a file, the second side's repository is never opened.
    return isFileChanged(rev.getFirst(), context, cancelTester)
        || isFileChanged(rev.getSecond(), context, cancelTester);
  }

  private static boolean isFileChanged(@NotNull CopyFrom copyFrom,
                                       @NotNull Context context,
                                       CancelToken cancelTester) {
    RemoteRepository repository = context.open(copyFrom.getUrl(), cancelTester);

    // Only NodeType.FILE counts; a directory or any other kind gives false.
    return AccessChecker.getNodeInfo(repository, copyFrom).getKind() == NodeType.FILE;
  }

}
