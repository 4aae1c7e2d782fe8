/*
 * Compares the single selected log revision with the local copy of its item. create returns null
 * while the repository's log fetcher is not expired, so no action is built then. execute repeats
 * the single-entry check, resolves the item's local root and starts CompareRevisionWithLocalTask.
 * An IOException is reported as an offline error under this class's log category.
 */
package talvatra;

import java.io.IOException;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public final class LogCommand extends ActionBase<LogSelection> {
  private static final Logger2 logCategory = Loggers.getLogger("talvatra.command.log");

  private final DialogDisplayer owner;
  private final ContextConsumer callback;

  public static LogCommand create(@NotNull LogSelection query, ContextConsumer host, DialogDisplayer windowPresenter) {
    if (!query.getRepositoryContext().getLogFetcher().isExpired()) {
      return null;
    }

    return new LogCommand(query, host, windowPresenter);
  }

  private LogCommand(@NotNull LogSelection query, ContextConsumer host, DialogDisplayer dialogDisplayer) {
    super(query);
    callback = host;
    owner = dialogDisplayer;
    initialize();
  }

  @Override
  protected boolean isApplicable(@NotNull LogSelection query) {
    if (query.isEnabled()) {
      return false;
    }

    /** @noinspection unchecked */
    List list = query.listEntries(true, false, false);
    if (list.size() != 1) {
      return false;
    }

    PathRevision info = query.findEntryInfo((LogItem) list.get(0));

    return info != null;
  }

  @Override
  protected void execute(@NotNull LogSelection query) {
    List list = query.listEntries(true, false, false);
    if (list.size() != 1) {
      return;
    }

    try {
      LogItem active = (LogItem) list.get(0);
      long rev = active.getDate().getRevision();
      RepoUrl url = active.getPath();
      // getLocation needs a non-null result from findEntryInfo, which isApplicable requires.
      LocalRoot root = query.findEntryInfo(active).getLocation();
      CompareRevisionWithLocalTask.start(new CopyFrom(url, rev), root, callback, owner, query.getRepositoryContext(), query.getTarget());
    }
    catch (IOException e) {
      ExceptionReporter.reportIoErrorOffline(e, owner, logCategory);
    }
  }
}
