/*
 * Runs the directory creation once the Create Directory dialog is confirmed. It reads the parsed
 * path and the schedule flag from the dialog and takes the local root of the single selected
 * target as parent. It then runs a CreateDirectoryCommand through RefreshingCommand under the
 * operation's title.
 */
package talvatra;

class CreateDirectoryConfirmHandler extends OkCancelHandler {
    final CreateDirectoryDialog dialog;
    final TargetSet targets;
    final CreateDirectoryOperation owner;

    CreateDirectoryConfirmHandler(CreateDirectoryOperation operation, CreateDirectoryDialog dialog, TargetSet targetSet) {
        this.owner = operation;
        this.dialog = dialog;
        this.targets = targetSet;
    }

    @Override
    protected void onAffirm() {
        RepositoryPath directoryPath = this.dialog.perform();
        boolean scheduleForAddition = this.dialog.isScheduleForAddition();
        // isApplicable offers the action only when there is a single target, so this is expected
        // to be non-null.
        FileNode2 node = this.targets.getSingleTarget();
        CreateDirectoryCommand command = new CreateDirectoryCommand(node.getLocalRoot(), directoryPath, scheduleForAddition);
        RefreshingCommand.run(this.owner.context, command, CreateDirectoryOperation.createTitle());
    }
}
