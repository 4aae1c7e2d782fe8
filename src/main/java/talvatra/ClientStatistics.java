/*
 * Accumulates timing totals over client calls plus a separate wrapper count. Each call is logged
 * at debug level, and a summary is logged on request.
 */
package talvatra;

public class ClientStatistics {
  private final static Logger2 log = Loggers.getLogger("talvatra.svn.client");

  private int wrapperCount;
  private int clientCount;

  private long initTime;
  private long runTime;
  private long disposeTime;

  public void countWrapper() {
    ++wrapperCount;
  }

  public void recordCall(long init, long run, long dispose) {
    // Each recorded call adds one client and its three durations to the running totals.
    ++clientCount;

    initTime += init;
    runTime += run;
    disposeTime += dispose;

    if (log.isDebugEnabled()) {
      log.debug(String.format("call stat: init: %s, run: %s, dispose: %s",
        ElapsedTimer.formatDuration(init, false),
        ElapsedTimer.formatDuration(run, false),
        ElapsedTimer.formatDuration(dispose, false)));
    }
  }

  public void logSummary() {
    // Nothing is logged until at least one call has been recorded, even if wrappers were counted.
    if (clientCount > 0) {
      log.debug(String.format("dispose stats: %d wrappers, %d clients; init: %s, run: %s, dispose: %s",
        wrapperCount, clientCount,
        ElapsedTimer.formatDuration(initTime, false),
        ElapsedTimer.formatDuration(runTime, false),
        ElapsedTimer.formatDuration(disposeTime, false)));
    }
  }
}
