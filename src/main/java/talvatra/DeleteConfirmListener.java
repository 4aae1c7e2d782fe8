/*
 * Receives the button index from the delete confirmation dialog and starts the deletion. The
 * selected items are turned into paths by NodeUtil.collectPaths and passed to DeleteFilesOperation
 * inside a RefreshingCommand.
 */
package talvatra;

import java.util.List;

/*package*/ class DeleteConfirmListener implements DialogOptionHandler {

    /*package*/ final DeleteAction owner;

    /*package*/ final List files;

    /*package*/ final boolean offerTrash;

    DeleteConfirmListener(DeleteAction owner, List files, boolean offerTrash) {
        this.owner = owner;
        this.files = files;
        this.offerTrash = offerTrash;
    }

    @Override
    public void handleOption(int fallback) {
        // A negative index means no button was chosen, so nothing is deleted.
        if (fallback < 0) {
            return;
        }

        // Trash is used only when it was offered and button 0 was chosen. Without trash, button 0
        // is the plain Delete button.
        RefreshingCommand.run(owner.context, new DeleteFilesOperation(NodeUtil.collectPaths(files, false, true),
                    offerTrash && fallback == 0, owner.envFactory), RunContext.of("Delete Physically"));
    }
}
