/*
 * Repeating task that warns when a file monitor that has watchers has dispatched no event for more
 * than 180,000 ms (three minutes).
 */
package talvatra;

final class ActivityWatchdog extends RepeatingTask {

  final FileMonitor monitor;
  
  ActivityWatchdog(long timeout, boolean includeReEntries, FileMonitor monitor) {
    super(timeout, includeReEntries);
    this.monitor = monitor;
  }

  @Override
  protected void execute() {
    final long lastActivity;
    synchronized (monitor) {
      // Watchers and lastActivity are read under the monitor's lock; with no watchers, silence is
      // expected and nothing is logged.
      if (monitor.watchers.isEmpty()) return;
      lastActivity = monitor.lastActivity;
    }
    final long now = System.currentTimeMillis();
    if (lastActivity < now - 3* 60 * 1000) {
      FileMonitor.LOG.warn("No file monitor activity since " + (now-lastActivity) + "ms.");
    }
  }

}
