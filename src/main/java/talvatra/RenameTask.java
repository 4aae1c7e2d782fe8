/*
 * Performs a rename from the action handler once the dialog is affirmed. The new name is placed
 * under the original parent, and the asFileRename flag picks CopyFilesOperation or
 * CopyFileOperation. The operation runs through the owner's context with the shared rename label.
 */
package talvatra;

import java.util.Collections;

class RenameTask extends AbstractRunnable {
    final LocalRoot target;
    final RenameDialog dialog;
    final boolean asFileRename;
    final RenameActionHandler owner;

    RenameTask(RenameActionHandler owner, LocalRoot target, RenameDialog dialog, boolean asFileRename) {
        this.owner = owner;
        this.target = target;
        this.dialog = dialog;
        this.asFileRename = asFileRename;
    }

    @Override
    protected void onAffirm() {
        LocalRoot renamed = LocalRoot.childOf(target.getParent(true), dialog.getEnteredName());
        CommandExecutor command = asFileRename ? new CopyFilesOperation(Collections.singleton(target), renamed, true)
                : new CopyFileOperation(target, renamed, true);
        RefreshingCommand.run(owner.context, command, RenameActionHandler.renameLabel());
    }
}
