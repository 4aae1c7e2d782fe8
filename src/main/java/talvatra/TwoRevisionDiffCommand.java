/*
 * Diffs the repository state between two selected log revisions. create yields null unless the log
 * fetcher is expired. execute orders the pair by revision, wraps a TwoRevisionDiffOperation in a
 * SimpleOperationCommand and passes that command to the ContextConsumer.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public final class TwoRevisionDiffCommand extends ActionBase<LogSelection> {
  private final DialogDisplayer owner;
  private final ContextConsumer callback;
  private final ComparePanelContext repository;
  private final CompareContext context;

  public static ActionBase create(@NotNull LogSelection query, @NotNull ComparePanelContext context, @NotNull CompareContext output, ContextConsumer host, DialogDisplayer windowPresenter) {
    if (!query.getRepositoryContext().getLogFetcher().isExpired()) {
      return null;
    }

    return new TwoRevisionDiffCommand(query, context, output, host, windowPresenter);
  }

  private TwoRevisionDiffCommand(@NotNull LogSelection query, @NotNull ComparePanelContext copyTargetContext, CompareContext output, @NotNull ContextConsumer localHost, DialogDisplayer dialogDisplayer) {
    super(query);
    repository = copyTargetContext;
    context = output;
    callback = localHost;
    owner = dialogDisplayer;
    initialize();
  }

  /**
   * Requires exactly two selected entries, each with a revision above 0; a single entry at
   * revision 0 or below rejects the selection even when the count is right.
   */
  @Override
  protected boolean isApplicable(@NotNull LogSelection query) {
    if (query.isEnabled()) {
      return false;
    }

    List revisionFilterDialog = query.listEntries(true, true, false);
    for (Iterator iterator = revisionFilterDialog.iterator(); iterator.hasNext();) {
      LogItem entry = (LogItem) iterator.next();

      if (entry.getDate().getRevision() <= 0) {
        return false;
      }
    }
    return revisionFilterDialog.size() == 2;
  }

  /**
   * Enabled exactly when applicable.
   */
  @Override
  protected boolean isEnabled(@NotNull LogSelection query) {
    return isApplicable(query);
  }

  @Override
  protected void execute(@NotNull LogSelection query) {
    /** @noinspection unchecked */
    List twoEntries = query.listEntries(true, true, false);

    LogItem older = (LogItem) twoEntries.get(0);
    LogItem newer = (LogItem) twoEntries.get(1);

    // older and newer are only list positions. The two tests put the lower revision first, so 12
    // and 5 give 5 then 12, and on equal revisions the second entry becomes firstRev.
    LogItem firstRev = older.getDate().getRevision() < newer.getDate().getRevision() ? older : newer;
    LogItem secondRev = older.getDate().getRevision() < newer.getDate().getRevision() ? newer : older;

    ComparisonSpec span = new ComparisonSpec(firstRev.getPath(), firstRev.getDate().getRevision(), secondRev.getPath(), secondRev.getDate().getRevision(), Depth3.INFINITY, false);

    ClientContext2 clientContext = query.getTarget();
    SimpleOperationCommand command = SimpleOperationCommand.create(new TwoRevisionDiffOperation(span, repository, context, clientContext, owner), clientContext, owner);
    callback.accept(command);
  }
}
