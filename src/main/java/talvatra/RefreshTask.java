/*
 * Action that calls checkLatestBuild on its UpdateChecker2 with the stored prompt and dialog
 * displayer. When recursive is false the check runs at once; when it is true, a TimedConfirmDialog
 * is shown first.
 */
package talvatra;

public final class RefreshTask extends Action2 {
	public RefreshTask(UpdateChecker2 updateChecker, AuthenticationPrompt authenticationPrompt, DialogDisplayer dd, boolean recursive) {
		this.tree = updateChecker;
		this.path = authenticationPrompt;
		this.listener = dd;
		this.recursive = recursive;
	}

	@Override
	protected void perform() {
		// recursive decides only whether confirmation is asked; the check itself is the same call
		// in both branches.
		if(!this.recursive) {
			this.tree.checkLatestBuild(this.path, this.listener);
		} else {
			// The check runs only once the dialog is confirmed.
			new TimedConfirmDialog(UpdateCheckStrings.checkLatestBuildText(), UpdateCheckStrings.confirmLatestBuildText(), UpdateCheckStrings.latestBuildWarningText(), UpdateCheckStrings.getLatestBuildText(), true, null, this.listener).show(new AbstractRunnable() {
				@Override
				protected void onAffirm() {
					RefreshTask.this.tree.checkLatestBuild(RefreshTask.this.path, RefreshTask.this.listener);
				}
			});
		}

	}

	final UpdateChecker2 tree;
	final AuthenticationPrompt path;
	final DialogDisplayer listener;
	private final boolean recursive;
}
