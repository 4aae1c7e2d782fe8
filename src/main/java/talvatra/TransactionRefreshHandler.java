/*
 * Receives client events and passes every notification, commit and completion to a
 * RevisionNotificationCollector. After an event it asks the owner to refresh transactions for the
 * working-copy roots the collector reports as changed. That refresh runs only if the
 * refreshEnabled flag is set, a project is open and the project's refresh-after-change setting is
 * on.
 */
package talvatra;

import java.util.Set;

import org.apache.subversion.javahl.ClientNotifyInformation;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.SwtThreads;

final class TransactionRefreshHandler extends ClientEventAdapter {
  /**
   * Debug text is only concatenated when this logger is enabled, which keeps string building off
   * the normal path.
   */
  private static final Logger2 log = Loggers.getLogger("talvatra.transaction.project.command");
  private final ProjectTransactions ownerCallback;
  private final ProjectHolder projectProvider;
  private final RevisionNotificationCollector notificationHandler;
  private final boolean refreshEnabled;

  public TransactionRefreshHandler(@NotNull ProjectTransactions ownerCallback, @NotNull ProjectHolder projectProvider, TransactionStore store, boolean refreshEnabled) {
    this.ownerCallback = ownerCallback;
    this.projectProvider = projectProvider;
    // Each handler builds its own collector over the given store, so changed locations are
    // gathered separately for each handler instance.
    this.notificationHandler = new RevisionNotificationCollector(store);
    this.refreshEnabled = refreshEnabled;
  }

  @Override
  public void onNotify(ClientNotifyInformation information) {
    if (log.isEnabled()) {
      log.debug(information.getPath() + " changed.");
    }

    this.notificationHandler.handleNotify(information);
  }

  @Override
  public void onCompleted() {
    this.notificationHandler.onCompleted();
  }

  @Override
  public void onCommit(CommitEvent commitEvent) {
    this.notificationHandler.handleCommit(commitEvent);
  }

  @Override
  public void onEvent(ChangeRecorder changes, Context context, ProgressMonitor progress) {
    progress.setText(DialogMessages.withEllipsis("Updating Transactions"));
    this.notificationHandler.onEvent(changes, context, progress);
    // The same raw set is logged and then handed unchanged to refreshExternals inside the lambda.
    Set set = this.notificationHandler.getChangedLocations();
    if (log.isEnabled()) {
      log.debug("Changed working copy roots: " + set);
    }

    // Refresh happens only if something changed, refreshing is allowed, a project is open and
    // refreshing after a change is enabled.
    if (!set.isEmpty() && this.refreshEnabled) {
      Project project = this.projectProvider.getProject();
      if (project == null) {
        return;
      }

      if (!project.getSettings().getTransactionSettings().isRefreshAfterChange()) {
        return;
      }

      // The refresh runs through SwtThreads.runSync with the owner as second argument. The debug
      // line inside the lambda marks when the refresh actually starts.
      SwtThreads.runSync(() -> {
        log.debug("Refreshing Transactions.");
        this.ownerCallback.refreshExternals(RefreshType.FORCED, set, false);
      }, this.ownerCallback);
    }
  }
}
