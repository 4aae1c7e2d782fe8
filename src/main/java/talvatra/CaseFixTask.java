/*
 * Confirmation callback of the case fix dialog: on affirm it collects the paths of the selected
 * items and runs UndoCaseChangeOperation through RefreshingCommand, titled with the command name.
 */
package talvatra;

class CaseFixTask extends OkCancelHandler {
	final ListTargets node;
	final CaseFixAction action;

	CaseFixTask(final CaseFixAction action, final ListTargets targets) {
		super();
		this.action = action;
		this.node = targets;
	}

	@Override
	protected void onAffirm() {
		final UndoCaseChangeOperation operation = new UndoCaseChangeOperation(
				NodeUtil.collectPaths(node.getItems(),
						false, true));

		RefreshingCommand.run(action.context, operation, StatusChangeRecorder
				.ofTitle(CaseFixMessages.getCommandName()));
	}
}
