package talvatra;

import java.util.List;

/**
 * Background job that loads the log between the oldest and newest entry dates, then hands
 * finishing to the UI thread.
 */
class LogLoadJob extends SubversionTask {
  final List entries;
  final LogLoadAction outer;

  LogLoadJob(LogLoadAction outer, ClientContext2 clientContext, DialogDisplayer displayer, List entries) {
    super(clientContext, displayer);
    this.outer = outer;
    this.entries = entries;
  }

  @Override
  protected EdtRunnable execute(Context context, CommandRequest request, CancelToken callback) {
    long[] range = LogLoadAction.computeRevisionRange(this.entries);
    // The largest value is passed as the first argument and the smallest is wrapped as a
    // FixedRevisionResolver.
    this.outer.fetcher.load(range[1], new FixedRevisionResolver(range[0]), request, callback, this.outer.progress, this.entries);
    // The returned runnable is what runs after the load completes.
    return new LogLoadCompletion(this);
  }
}
