/*
 * Polls after a requested collection until the JVM's collector count rises above the count taken
 * before System.gc, then restarts the monitor's periodic memory check.
 */
package talvatra;

class GcWaitTask extends RepeatingTask {
    private final long startTime;
    final long threshold;
    final RepeatingTask[] results;

    final MemoryGcMonitor owner;

    /**
     * value4 must hold this task itself at index 0 so it can reschedule itself; value3 is the
     * baseline collection count.
     */
    GcWaitTask(MemoryGcMonitor owner, long value2, boolean value1, long value3, RepeatingTask[] value4) {
        super(value2, value1);
        this.startTime = System.currentTimeMillis();
        this.owner = owner;
        this.threshold = value3;
        this.results = value4;
    }

    @Override
    protected void execute() {
        // Once the deadline passes, neither this task nor the check timer is restarted.
        if (System.currentTimeMillis() > this.startTime + 10000) {
            // give up waiting after ten seconds
        } else if (MemoryGcMonitor.getGcCollectionCount() <= this.threshold) {
            // no collection finished yet, wait again
            this.results[0].restart();
        } else {
            this.owner.checkTimer.restart();
        }
    }
}
