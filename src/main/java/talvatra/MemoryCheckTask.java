/*
 * Timer task that runs the monitor's periodic high-memory check each time it fires.
 */
package talvatra;

class MemoryCheckTask extends RepeatingTask {

    final MemoryGcMonitor owner;

    MemoryCheckTask(MemoryGcMonitor owner, long value2, boolean value1) {
        super(value2, value1);
        this.owner = owner;
    }

    @Override
    protected void execute() {
        owner.checkMemory();
    }
}
