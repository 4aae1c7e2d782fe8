/*
 * Computes a summary diff between two repository locations at two revisions and turns the result
 * into an action for the compare panel. Each revision is resolved first, with null meaning latest,
 * and its location is checked to be a directory. The summary is collected into a
 * DiffSummaryHandler through a notifier tied to cancellation, and the factory builds the returned
 * action from the handler's root node. The task form wraps computeDiff with a range and panel
 * context fixed at construction.
 */
package talvatra;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

public final class RepositoryDiffTask extends SubversionTask {
  @NotNull
  private final ComparisonSpec range;
  @NotNull
  private final ComparePanelContext panelContext;

  public static EdtRunnable computeDiff(ComparePanelContext panelContext,
                                        ComparisonSpec range,
                                        Context svn,
                                        CommandRequest operation,
                                        CancelToken cancelTester) {
    // The default path uses CompareDialogFactory as the action factory.
    return computeDiffWith(new CompareDialogFactory(), panelContext, range, svn, operation, cancelTester);
  }

  public static EdtRunnable computeDiffWith(NodeActionFactory mode,
                                            ComparePanelContext panelContext,
                                            ComparisonSpec range,
                                            Context svn,
                                            CommandRequest operation,
                                            CancelToken cancelTester) {
    // Marks the operation cancellable before any repository access.
    cancelTester.setCancellable(true);

    // The from side is resolved first, so a failure there throws before the to side is opened.
    long fromRev = resolveRevision(range.getFromRevision(), range.getFromLocation(), svn, cancelTester);
    long toRev = resolveRevision(range.getToRevision(), range.getToLocation(), svn, cancelTester);

    DiffSummaryHandler callback = new DiffSummaryHandler(
        new CopyFrom(range.getFromLocation(), fromRev),
        new CopyFrom(range.getToLocation(), toRev));
    Checks.assertNotNull(RepoUrl.getCommonRoot(range.getFromLocation(), range.getFromLocation()), "Common root is null");

    // The notifier forwards to a listener tied to the operation and the cancel token. The seventh
    // argument is !isForce, so a forced range passes false.
    svn.withNotifier(new NotifyQueue(new CancellationAwareListener(operation, cancelTester))).diffSummary(
        range.getFromLocation(),
        Revision.getInstance(fromRev),
        range.getToLocation(),
        Revision.getInstance(toRev),
        range.getDepth(),
        null,
        !range.isForce(),
        callback);

    // Read after diffSummary returns; the given factory decides what the returned action does.
    return mode.createAction(callback.getRootNode(), panelContext);
  }

  /**
   * Creates a new task for comparing two revisions in the repository.
   */
  public RepositoryDiffTask(ComparisonSpec range,
                            ComparePanelContext panelContext,
                            @NotNull ClientContext2 clientContext,
                            @NotNull DialogDisplayer ioContext) {
    super(clientContext, ioContext);

    // Construction requires the panel's task runner to be expired.
    Checks.assertTrue(panelContext.getTaskRunner().isExpired());

    this.range = range;
    this.panelContext = panelContext;
  }

  @Override
  @Nullable
  protected EdtRunnable execute(Context svn, CommandRequest operation, CancelToken cancelTester) {
    return computeDiff(this.panelContext, this.range, svn, operation, cancelTester);
  }

  /**
   * A null revision resolves to HEAD. The URL must be a directory at the resolved revision,
   * otherwise a TalvaTraException is thrown, with messages such as "... at revision 42." or "...
   * at HEAD.".
   */
  @SneakyThrows
  private static long resolveRevision(@Nullable Long rev,
                                      RepoUrl url,
                                      Context svnClient,
                                      CancelToken cancelTester) {
    // The repository is opened even for an explicit revision, because the directory check needs
    // it. @SneakyThrows lets checked exceptions from these calls propagate without a throws
    // clause.
    RemoteRepository repository = svnClient.open(url, cancelTester);

    // For example, rev null with latest 120 resolves to 120 and is checked at 120, while rev 42 is
    // checked at 42 regardless of the latest revision.
    long resolvedRev;
    if (rev != null) {
      resolvedRev = rev;
    } else {
      resolvedRev = repository.getLatestRevision();
    }

    if (!AccessChecker.getNodeInfo(repository, new CopyFrom(url, resolvedRev)).isDirectory()) {
      StringBuilder sb = new StringBuilder();
      sb.append(PathFormatter.DEFAULT.format(url));
      sb.append(" does not refer to a repository directory at ");
      if (rev != null) {
        sb.append("revision ");
        sb.append(rev);
      } else {
        sb.append("HEAD");
      }
      sb.append(".");
      throw new TalvaTraException(sb.toString());
    }
    return resolvedRev;
  }

}
