/*
 * Starts a background log load for the entries currently listed in a ChangeListModel. The base
 * class is given the log model and calls back through isReadyObject and runLoadObject, which cast
 * to LogModel and delegate to isReady and runLoad. runLoad snapshots the entries and switches the
 * model to show other entries. It then queues a LogLoadJob that gets this action, the base
 * context's target, the dialog displayer and the snapshot.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Loads log data for the entries of the change-list state; enabled only while that state has
 * entries.
 */
public class LogLoadAction extends ActionBase {
  private final ChooserContext model;
  private final ChangeListModel state;
  final LogPageLoader fetcher;
  private final ContextConsumer taskQueue;
  final DialogDisplayer progress;

  public LogLoadAction(@NotNull LogModel logModel, @NotNull ChooserContext model, @NotNull ChangeListModel state, @NotNull LogPageLoader fetcher, @NotNull ContextConsumer taskQueue, @NotNull DialogDisplayer progress) {
    super(logModel);
    this.model = model;
    this.state = state;
    this.fetcher = fetcher;
    this.taskQueue = taskQueue;
    this.progress = progress;
    // initialize is called only after every field is assigned, so any call it makes back into this
    // object sees the model, state and queue already set.
    this.initialize();
  }

  protected boolean isReady(@NotNull LogModel logModel) {
    return this.state.hasEntries();
  }

  protected void runLoad(@NotNull LogModel logModel) {
    // The entry list is taken before the state is switched to show other entries, so the job works
    // on the entries present at trigger time.
    List entries = this.state.getEntries(false);
    this.state.setShowOther(true);
    // The load runs as a queued job with its own client context, not on the calling thread.
    this.taskQueue.accept(new LogLoadJob(this, model.getBaseContext().getTarget(), this.progress, entries));
  }

  // Returns {smallest, largest} of the entries' values.
  static long[] computeRevisionRange(List entries) {
    // An empty list is rejected here; with no entries the result would be {Long.MAX_VALUE,
    // -2147483648}, a range whose start lies after its end.
    Log2.assertTrue(entries.size() > 0);
    // The minimum starts at the long maximum, so any time replaces it. The maximum starts at the
    // int minimum, and a time below -2147483648 still replaces it, because the comparison is done
    // in long.
    long minValue = Long.MAX_VALUE;
    long maxValue = -2147483648L;

    for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
      // The value compared is the entry's date in time units, so the range covers dates rather
      // than revision numbers.
      long value = ((LogAnchor) iterator.next()).getDate().getDate().getTime();
      minValue = Math.min(minValue, value);
      maxValue = Math.max(maxValue, value);
    }

    // Index 0 is the minimum and index 1 the maximum. For example, entries with times 3000, 1000
    // and 2000 give {1000, 3000}, and a single entry gives the same value twice.
    return new long[]{minValue, maxValue};
  }

  @Override
  protected void runLoadObject(@NotNull Object logModel) {
    this.runLoad((LogModel) logModel);
  }

  @Override
  protected boolean isReadyObject(@NotNull Object logModel) {
    return this.isReady((LogModel) logModel);
  }
}
