/*
 * Action that, when run on a project, builds an AddTagDialog with branch texts. It shows the
 * dialog with an AddBranchAction bound to this action, the operation context and the dialog.
 * create returns null while the operation context's session is unavailable. Otherwise the
 * constructor passes the branch title to the base class, sets both fields and calls initialize
 * last.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Action that opens AddTagDialog in branch mode for a project. The chosen operation then runs
 * through AddBranchAction.
 */
public final class TagAction extends AbstractChooserAction {
	/**
	 * Passed unchanged to every dialog this action opens.
	 */
	private final MessageEditorFactory revisionSelectorFactory;
	private final ControlStateStore listenerRegistry;

	public static Action2 create(@NotNull ActionState state,
								 @NotNull ChooserContext context,
								 @NotNull LabelFormatter labelFormatter,
								 @NotNull ActionContext operationContext,
								 @NotNull MessageEditorFactory revisionSelectorFactory) {
		// Returns null when the session is unavailable, so callers must cope with a missing
		// action.
		return !operationContext.getSession().isAvailable() ? null : new TagAction(state, context, labelFormatter, operationContext, revisionSelectorFactory);
	}

	private TagAction(@NotNull ActionState actionState,
					  @NotNull ChooserContext dialogContext,
					  @NotNull LabelFormatter labelFormatter,
					  @NotNull ActionContext operationContext,
					  @NotNull MessageEditorFactory revisionSelectorFactory) {
		super(AddTagStrings.getAddBranchTitle(), actionState, dialogContext, labelFormatter, operationContext);
		// One store per action, so control state carries over between openings of its dialog.
		this.listenerRegistry = new ControlStateStore();
		this.revisionSelectorFactory = revisionSelectorFactory;
		// Called after both fields are assigned, so work started by initialize finds them set.
		initialize();
	}

	@Override
	protected void runOn(FileNode2 project, ChooserContext context, ActionContext operationContext) {
		// The displayer comes from the operation context passed to this run, not from the context
		// given at construction.
		DialogDisplayer displayer = operationContext.getDisplayer();
		// A non-null branch name puts the dialog in branch mode: its second affirm button also
		// switches the working copy to the new branch.
		AddTagDialog dialog = new AddTagDialog(
				project,
				AddTagStrings.getAddBranchTitle(),
				"Add Branch",
				"Select what state (clean repository revision or working copy) to branch.",
				"Add Branch",
				"Add Branch and Switch",
				false,
				context,
				this.revisionSelectorFactory,
				this.listenerRegistry,
				displayer
		);
		// AddBranchAction receives the same dialog it is shown by, together with this action and
		// the operation context.
		dialog.show(new AddBranchAction(this, operationContext, dialog));
	}
}
