/*
 * Action handler that opens the bugtraq-properties editor for one node. It is applicable when
 * targets.isSingleFlagged(true) holds or the selection carries a target path. The editor is opened
 * either from the target set's single target or from the selection's file node. In both cases a
 * BugtraqPropertiesTask is built with the shared context and scheduled through
 * SimpleOperationCommand. The list-based perform path does not act; it throws BugException once
 * its arguments pass the null checks.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class BugtraqFilterRule extends MultiActionHandler
{
    public BugtraqFilterRule(@NotNull ActionState state, @NotNull ActionContext context)
    {
		super(state, context);
		initialize();
	}

    @Override
    protected boolean isApplicable(@NotNull ListTargets items, @NotNull TargetSet targets, @NotNull SelectionState selection)
    {
        if (items == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (targets == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (selection == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }

        // Either condition is enough. A selection with a target path makes the action applicable
        // even when the target set does not report a single flagged target.
        final boolean fileNodes = targets.isSingleFlagged(true);
        final boolean otherTargetPaths = selection.getTargetPath() != null;
        return fileNodes || otherTargetPaths;
	}

    @Override
    protected void performWithTargets(@NotNull ActionState state, @NotNull TargetSet targets)
    {
        if (state == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (targets == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        // Whatever getSingleTarget returns is handed unchanged to the editor task as the node to
        // edit.
        openBugtraqEditor(targets.getSingleTarget());
	}

	@Override
	protected void perform(@NotNull ActionState state, @NotNull ListTargets items) {
		if (state == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
		if (items == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

        // Acting on a plain item list is not supported by this handler, so this path always ends
        // in BugException.
        throw new BugException();
	}

    @Override
    protected void performWithState(@NotNull ActionState state, @NotNull SelectionState selection)
    {
        if (state == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (selection == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        // getFileNodeOrNull may yield null, and that value goes to the editor task unchanged.
        openBugtraqEditor(selection.getFileNodeOrNull());
	}

    private void openBugtraqEditor(FileNode2 nodeToEdit)
    {
        // The task is built with the handler's inherited context and queued through the scheduler
        // instead of running inline.
        final BugtraqPropertiesTask task = new BugtraqPropertiesTask(nodeToEdit, context);
        SimpleOperationCommand.schedule(context, task);
	}
}
