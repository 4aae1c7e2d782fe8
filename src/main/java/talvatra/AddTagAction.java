/*
 * Action that opens the Add Tag dialog for a chosen project and passes the operation it builds to
 * AddTagActionCallback. The static factory checks its arguments and yields no action when the
 * operation context's session is unavailable. One ControlStateStore lives per action and is shared
 * with every dialog it opens, so input saved when a dialog closes is restored when the next one
 * opens.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class AddTagAction extends AbstractChooserAction {
	private final MessageEditorFactory revisionSelectorFactory;
	/**
	 * Created once per action; AddTagDialog restores from it while building its controls and saves
	 * into it when its shell is disposed.
	 */
	private final ControlStateStore listenerRegistry;

	/**
	 * Returns null instead of an action when the session is not available, so callers must handle
	 * null. Each null argument throws IllegalArgumentException naming its parameter index.
	 */
	public static Action2 createAddTagAction(@NotNull ActionState state,
											 @NotNull ChooserContext context,
											 @NotNull LabelFormatter labelFormatter,
											 @NotNull ActionContext operationContext,
											 @NotNull MessageEditorFactory revisionSelectorFactory) {
		if (state == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if (context == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		if (labelFormatter == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		if (operationContext == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		if (revisionSelectorFactory == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		return (AddTagAction) (!operationContext.getSession().isAvailable() ? null : new AddTagAction(state, context, labelFormatter, operationContext, revisionSelectorFactory));
	}

	private AddTagAction(
			@NotNull ActionState actionState,
			@NotNull ChooserContext dialogContext,
			@NotNull LabelFormatter labelFormatter,
			@NotNull ActionContext operationContext,
			@NotNull MessageEditorFactory revisionSelectorFactory
	) {
		// The superclass call has to come first, so the argument checks below only run after it.
		super(AddTagStrings.getAddTagTitle(), actionState, dialogContext, labelFormatter, operationContext);
		this.listenerRegistry = new ControlStateStore();
		if (actionState == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if (dialogContext == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		if (labelFormatter == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		if (operationContext == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		if (revisionSelectorFactory == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		this.revisionSelectorFactory = revisionSelectorFactory;
		// Called last, once revisionSelectorFactory and listenerRegistry are both assigned.
		initialize();
	}

	@Override
	protected void runOn(FileNode2 project, ChooserContext context, ActionContext operationContext) {
		DialogDisplayer displayer = operationContext.getDisplayer();
		// branchName is null here, so the dialog gets no branch button and its branch flag is
		// false; repositoryBrowser is true.
		AddTagDialog dialog = new AddTagDialog(
				project,
				AddTagStrings.getAddTagTitle(),
				"Add Tag",
				"Select what state (clean repository revision or working copy) to tag.",
				"Add Tag",
				null,
				true,
				context,
				this.revisionSelectorFactory,
				this.listenerRegistry,
				displayer
		);
		// The callback reads the operation from this same dialog when the user affirms.
		dialog.show(new AddTagActionCallback(this, operationContext, dialog));
	}

}
