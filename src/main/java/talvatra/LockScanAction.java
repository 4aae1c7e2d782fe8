/*
 * Starts a lock scan from the current selection. Both perform paths first turn on the needs-lock
 * column for the repository model. scanLocks then picks the paths, either every drive of the
 * selected project or the file of the first selected node, depending on the refresh settings, and
 * schedules a LockScanner over them.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

public final class LockScanAction extends ActionHandler2 {
    private final RepositoryModel tracker;
    private final RefreshSettings3 lockOption;

    public LockScanAction(ActionState state, RepositoryModel tracker, RefreshSettings3 lockOption, ActionContext actionContext) {
        super(state, actionContext);
        if (state == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (tracker == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (lockOption == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (actionContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else {
            this.tracker = tracker;
            this.lockOption = lockOption;
            this.initialize();
        }
    }

    @Override
    protected boolean isApplicable(ListTargets listTargets, TargetSet targetSet) {
        // Either condition alone enables the action. One is a single matching target whose change
        // type is interesting and not UNVERSIONED; the other is list targets that all match.
        boolean enabled = targetSet.isSingleTarget(true) && targetSet.allMatch() && targetSet.getSingleTarget().getChangeType() != null && targetSet.getSingleTarget().getChangeType().isInteresting() && targetSet.getSingleTarget().getChangeType() != ChangeType.UNVERSIONED;
        boolean lockable = listTargets.isAllMatch();
        return enabled || lockable;
    }

    @Override
    protected void perform(ActionState state, ListTargets listTargets) {
        // The column flag is set before scanLocks, so it stays set even when scanLocks returns
        // early without a node.
        NeedsLockColumn.setNeedsLock(true, tracker);
        this.scanLocks();
    }

    @Override
    protected void performWithTargets(ActionState state, TargetSet targetSet) {
        NeedsLockColumn.setNeedsLock(true, tracker);
        this.scanLocks();
    }

    private void scanLocks() {
        ProjectState folder = Log2.requireNonNull(this.context.getSelection());
        List list;
        if (this.lockOption.getType() == RelocateScope.ROOT) {
            // With the ROOT scope the scan covers the ids of all drives of the selected project.
            list = Log2.requireNonNull(folder.getDrives()).getIds();
        } else {
            FileNode2 node = CurrentSelection.getFirst(this.context.getActionState().getNodes(false));
            if (node == null) {
                // No selected node means nothing is scheduled.
                return;
            }

            list = Collections.singletonList(node.getFile());
        }

        SimpleOperationCommand.schedule(this.context, new LockScanner(folder, list, this.lockOption));
    }
}
