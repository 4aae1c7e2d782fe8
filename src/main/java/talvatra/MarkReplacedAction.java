/*
 * Asks for confirmation before marking the selection as replaced, then runs MarkReplacedOperation
 * on the chosen paths. A single node and a list selection each open a TimedConfirmDialog. Its
 * affirm task calls back into markReplaced, which collects the paths and runs the operation as a
 * refreshing command.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class MarkReplacedAction extends ActionHandler2 {

	public MarkReplacedAction(@NotNull final ActionState model, @NotNull final ActionContext context) {
		super(model, context);
		initialize();
	}

	@Override
	protected boolean isApplicable(final ListTargets items, final TargetSet nodes) {
		// Applies when every list item has a status in ignoredNodeKinds, or when every node falls
		// in ignoredProperties; both sets hold only MODIFIED.
		return items.allOf(MarkReplacedOperation.ignoredNodeKinds) || nodes.allIn(MarkReplacedOperation.ignoredProperties, true);
	}

	@Override
	protected void performWithTargets(final ActionState model, final TargetSet nodes) {
		// Node performs require exactly one target, whose item name goes into the confirmation
		// text.
		final FileNode2 node = nodes.getSingleTarget();

		new TimedConfirmDialog(MarkReplacedStrings.getTitle(), MarkReplacedStrings.getConfirmation(node.getItem().getName()), MarkReplacedStrings.getDescription(), MarkReplacedStrings.getButtonText(), false, null, context.getSettings()).setAction(new MarkReplacedNodeTask(this, node));
	}

	@Override
	protected void perform(final ActionState model, final ListTargets items) {
		new TimedConfirmDialog(MarkReplacedStrings.getTitle(), MarkReplacedStrings.getConfirmation(items.size()), MarkReplacedStrings.getDescription(), MarkReplacedStrings.getButtonText(), false, null, context.getSettings()).setAction(new MarkReplacedItemTask(this, items));
	}

	/**
	 * Receives either a list selection's items or a single node wrapped in a one-element list;
	 * both go through NodeUtil.collectPaths.
	 */
	void markReplaced(final List items) {
		RefreshingCommand.run(context, new MarkReplacedOperation(NodeUtil.collectPaths(items, false, true)), CommandTitles.of(MarkReplacedStrings.getTitle()));
	}
}
