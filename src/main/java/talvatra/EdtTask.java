/*
 * Carries the results of a log run so the details dialog can be opened on the event thread.
 * RevisionFilterFactory builds it after preparing the anchor trees. runInEdt passes those trees,
 * the chosen first anchor, the factory's flatten flag and the host's options to
 * LogDetailsDialog.show.
 */
package talvatra;

import java.util.List;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"AnonymousInnerClass"})
class EdtTask implements EdtRunnable {
  final /* synthetic */ RevisionFilterFactory factory;
  final /* synthetic */ LogTarget selection;
  final /* synthetic */ List entries;
  final /* synthetic */ ObjectHolder2 firstEntry;
  final /* synthetic */ LogOperationContext callback;
  final /* synthetic */ LocalRootInfo tracker;

  EdtTask(RevisionFilterFactory filterFactory,
          LogTarget localLogSelection,
          List list,
          ObjectHolder2 objectHolder2,
          LogOperationContext localTaskExecutor,
          LocalRootInfo localLocalTracker) {
    factory = filterFactory;
    selection = localLogSelection;
    entries = list;
    firstEntry = objectHolder2;
    callback = localTaskExecutor;
    tracker = localLocalTracker;
  }

  @Override
  public void runInEdt(@NotNull DialogDisplayer owner) {
    LogDetailsDialog.show(selection, entries, (LogAnchor) firstEntry.getValue(), callback, factory.flatten, tracker, callback.getHost().getOptions3());
  }
}
