package talvatra;

/**
 * Without the recursive flag the latest-build check runs at once; with it, a timed confirmation
 * dialog must be accepted first.
 */
public final class RefreshTask extends Action2 {
	public RefreshTask(UpdateChecker2 updateChecker, AuthenticationPrompt authenticationPrompt, DialogDisplayer dd, boolean recursive) {
		this.tree = updateChecker;
		this.path = authenticationPrompt;
		this.listener = dd;
		this.recursive = recursive;
	}

	@Override
	protected void perform() {
		if(!this.recursive) {
			this.tree.checkLatestBuild(this.path, this.listener);
		} else {
			// The dialog's callback receives this task so that it can run the check after
			// confirmation.
			new TimedConfirmDialog(UpdateCheckStrings.checkLatestBuildText(), UpdateCheckStrings.confirmLatestBuildText(), UpdateCheckStrings.latestBuildWarningText(), UpdateCheckStrings.getLatestBuildText(), true, null, this.listener).show(new RefreshCallback(this));
		}

	}

	final UpdateChecker2 tree;
	final AuthenticationPrompt path;
	final DialogDisplayer listener;
	private final boolean recursive;
}
