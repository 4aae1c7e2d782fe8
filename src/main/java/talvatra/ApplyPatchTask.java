/*
 * OK handler for the apply-patch dialog. On confirmation it builds a PatchApplier for the target's
 * local root from the dialog's stored file and flags. It then runs the applier through the
 * operation's context under the name Patch Apply.
 */
package talvatra;

class ApplyPatchTask extends OkCancelHandler {

	final FileNode2 target;

	final ApplyPatchDialog dialog;

	final ApplyPatchOperation operation;

	ApplyPatchTask(ApplyPatchOperation operation, FileNode2 target, ApplyPatchDialog dialog) {
		super();
		this.operation = operation;
		this.target = target;
		this.dialog = dialog;
	}

	@Override
	protected void onAffirm() {
		// The dialog values read here are the ones snapshotted in performOk.
		PatchApplier command =
				new PatchApplier(target.getLocalRoot(), dialog.perform(), dialog.isIgnoreWhitespace(), dialog.isReverse());
		operation.context.execute(command, RunContext.of("Patch Apply"));
	}

}
