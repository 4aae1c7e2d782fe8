/*
 * Timer task that runs the monitor's collection when it fires, flushing the reasons queued by
 * requestGc.
 */
package talvatra;

class GcFlushTask extends RepeatingTask {

    final MemoryGcMonitor owner;

    GcFlushTask(MemoryGcMonitor owner, long value2, boolean value1) {
        super(value2, value1);
        this.owner = owner;
    }

    @Override
    protected void execute() {
        owner.collectGarbage();
    }
}
