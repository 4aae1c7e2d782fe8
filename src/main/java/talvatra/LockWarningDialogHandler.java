/*
 * Turns the lock warning dialog's answer into a scheduled LockAndEditOperation. OK locks the
 * flagged files and cancel locks nothing; both paths schedule the same pending open tasks.
 */
package talvatra;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class LockWarningDialogHandler extends OptionCallbackAdapter {
    final List targets;
    final MergeOptionsDialog dialog;
    final ActionContext context;
    final List pending;
    final ProjectWorkspace host;
    final NodeFactory session;

    LockWarningDialogHandler(List targets, MergeOptionsDialog dialog, ActionContext context,
                             List pending, ProjectWorkspace host, NodeFactory session) {
        this.targets = targets;
        this.dialog = dialog;
        this.context = context;
        this.pending = pending;
        this.host = host;
        this.session = session;
    }

    @Override
    protected void onOk() {
        // Copying into a HashSet drops duplicates and gives the operation its own set.
        lockWith(new HashSet(targets));
    }

    @Override
    protected void onCancel() {
        lockWith(Collections.emptySet());
    }

    private void lockWith(Set targets) {
        // The dialog getters are reused for lock settings: the selected path is the comment,
        // isRecursive the force flag and isPreviewOnly the steal flag.
        final String comment = dialog.getSelectedPath();
        final boolean force = dialog.isRecursive();
        final boolean stealLock = dialog.isPreviewOnly();
        final LockAndEditOperation operation = new LockAndEditOperation(pending, targets, comment, stealLock, force, host, session);
        SimpleOperationCommand.schedule(context, operation);
    }
}
