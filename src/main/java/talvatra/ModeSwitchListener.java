package talvatra;

/**
 * begin and reset turn the owner's mode on; end and dispose turn it off.
 */
class ModeSwitchListener implements Lifecycle {
    final TreeTableSynchronizer owner;

    ModeSwitchListener(TreeTableSynchronizer owner) {
        this.owner = owner;
    }

    @Override
    public void begin() {
        TreeTableSynchronizer.access$000(this.owner, true);
    }

    @Override
    public void end() {
        TreeTableSynchronizer.access$000(this.owner, false);
    }

    @Override
    public void reset() {
        TreeTableSynchronizer.access$000(this.owner, true);
    }

    @Override
    public void dispose() {
        TreeTableSynchronizer.access$000(this.owner, false);
    }
}
