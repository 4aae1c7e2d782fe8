/*
 * Offers the case fix only when the targets contain an entry with status ADDED_WITH_MERGE. execute
 * asks for confirmation in a timed dialog and passes the targets to CaseFixTask, which runs the
 * undo once the user confirms.
 */
package talvatra;

final class CaseFixAction implements CaseFixHandler {
	final ActionContext context;

	public CaseFixAction(final ActionContext context) {
		this.context = context;
	}

	@Override
	public boolean isAvailable(final ListTargets targets,
			final TargetSet paths) {
		return targets
				.containsAny(NodeStatus2.ADDED_WITH_MERGE);
	}

	/**
	 * The action keeps no per-selection state, so there is nothing to update.
	 */
	@Override
	public void refresh(final TargetSet paths) {
		// nothing to do here
	}

	@Override
	public void execute(final ListTargets targets) {
		final TimedConfirmDialog dialog = new TimedConfirmDialog(
				CaseFixMessages.getCommandName(),
				CaseFixMessages.getRevertQuestion(targets.size()),
				CaseFixMessages.getRevertHint(targets.size()),
				CaseFixMessages.getChangeLabel(),
				false, null, context.getSettings());

		dialog.show(new CaseFixTask(this,
				targets));
	}
}
