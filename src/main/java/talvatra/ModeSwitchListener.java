/*
 * Lifecycle listener that forwards each event to its TreeTableSynchronizer. begin and reset both
 * call changeSuspendDepth(true), while end and finish both call it with false, so the owner sees
 * reset like begin and finish like end.
 */
package talvatra;

class ModeSwitchListener implements Lifecycle {
    final TreeTableSynchronizer owner;

    ModeSwitchListener(TreeTableSynchronizer owner) {
        this.owner = owner;
    }

    @Override
    public void begin() {
        this.owner.changeSuspendDepth(true);
    }

    @Override
    public void end() {
        this.owner.changeSuspendDepth(false);
    }

    @Override
    public void reset() {
        this.owner.changeSuspendDepth(true);
    }

    @Override
    public void finish() {
        this.owner.changeSuspendDepth(false);
    }
}
