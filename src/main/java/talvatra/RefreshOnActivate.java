/*
 * After the base completion handling, refreshes the owner's progress tracker unless the owner
 * frame is already disposed.
 */
package talvatra;

class RefreshOnActivate extends AbstractProgressMonitor {
    final ProjectFrame owner;

    RefreshOnActivate(ProjectFrame owner, CommandRequest history) {
        super(history);
        this.owner = owner;
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
        if (owner.isDisposed()) {
            return;
        }

        owner.progressTracker.refresh();
    }
}
