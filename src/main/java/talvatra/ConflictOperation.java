/*
 * Called through runInEdt with the conflict details fetched by ConflictOperationFactory, and opens
 * the fitting dialog. With a single conflict entry it builds local roots for the base, their and
 * my files and shows ConflictChoiceDialog. Without one it shows ChoicePanel. The confirmation task
 * of either dialog leads back to ConflictCaseResolver.showMergeDialog.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;

class ConflictOperation implements EdtRunnable {
	final ConflictInfo conflictInfo;
	final ConflictOperationFactory factory;

	ConflictOperation(final ConflictOperationFactory factory,
			final ConflictInfo conflictInfo) {
		this.factory = factory;
		this.conflictInfo = conflictInfo;
	}

	@Override
	public void runInEdt(final DialogDisplayer display) {
		if (display == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null", "0"));
		}

		if (factory.conflict != null) {
			// A single entry whose conflict details came back null has no conflict left, so only
			// an information dialog is shown and nothing is resolved.
			if (conflictInfo == null) {
				Dialogs
						.showDialog(
								factory.owner.getText(),
								factory.conflict.getEntry()
										.getDisplayName()
										+ " has no more conflict.",
								"The conflict might have been resolved since TalvaTra has last refreshed from the file system.",
								false, factory.owner.context.getDisplayer());
				return;
			}

			LocalRoot base = null;
			LocalRoot their = null;
			LocalRoot mine = null;

			try {
				final NodeFactory nodeFactory = factory.owner.context
						.getNodeFactory();
				// Each of the three paths is optional; a missing one leaves its root null for the
				// dialog.
				if (conflictInfo.getBasePath() != null) {
					base = nodeFactory.createTarget(
							conflictInfo.getBasePath(), NodeType.FILE)
							.getLocalRoot();
				}
				if (conflictInfo.getTheirPath() != null) {
					their = nodeFactory.createTarget(
							conflictInfo.getTheirPath(), NodeType.FILE)
							.getLocalRoot();
				}
				if (conflictInfo.getMyPath() != null) {
					mine = nodeFactory.createTarget(
							conflictInfo.getMyPath(), NodeType.FILE)
							.getLocalRoot();
				}
			} catch (final SubversionException e) {
				// A failure to create a target is rethrown as the unchecked BugException.
				throw new BugException(e);
			}

			// The first argument is true when the entry's tree state is TreeState.CONFLICT.
			final ConflictChoiceDialog dialog = new ConflictChoiceDialog(
					factory.conflict.getTreeState() == TreeState.CONFLICT,
					factory.conflict.getEntry(), base, their, mine,
					factory.owner.context.getDisplayer());
			dialog.show(new ConflictMergeTask(this,
					dialog));
		} else {
			final ChoicePanel p = new ChoicePanel(
					ConflictCaseResolver
							.allEntriesUnversioned(factory.node), factory.owner.context
							.getDisplayer());
			p.show(new ConflictRemovalTask(this,
					p));
		}
	}
}
