/*
 * Action that schedules an ExternalsPropertyFetcher for one file node. It is applicable when
 * allTargets reports any versioned target or selectionState reports all flagged. Both supported
 * entry points end in addExternalRow, one with the target set's single target and one with the
 * selection's file node. The list-based perform is not supported and throws BugException.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ExternalAddAction
        extends MultiActionHandler {

    private final SvnFieldContext repositoryContext;
    private final ChooserContext externalsModel;
    private final SvnContext2 pathModel;

    public ExternalAddAction(@NotNull ActionState state, @NotNull SvnFieldContext repositoryContext, @NotNull ChooserContext externalsModel, @NotNull SvnContext2 pathModel, @NotNull ActionContext context) {
        super(state, context);

        this.repositoryContext = repositoryContext;
        this.externalsModel = externalsModel;
        this.pathModel = pathModel;

        // initialize runs last in the constructor, once every field has been assigned.
        initialize();
    }

    @Override
    protected boolean isApplicable(@NotNull ListTargets targets, @NotNull TargetSet allTargets, @NotNull SelectionState selectionState) {
        boolean anyVersioned = allTargets.anyVersioned(true);
        boolean matchesFlags = selectionState.allFlagged(true);
        return anyVersioned || matchesFlags;
    }

    @Override
    protected void performWithTargets(@NotNull ActionState state, @NotNull TargetSet context) {
        addExternalRow(context.getSingleTarget());
    }

    @Override
    protected void perform(@NotNull ActionState state, @NotNull ListTargets targets) {
        throw new BugException();
    }

    @Override
    protected void performWithState(@NotNull ActionState service, @NotNull SelectionState targets) {
        addExternalRow(targets.getFileNodeOrNull());
    }

    /**
     * Builds the fetcher from the three stored models and the action context, then schedules it.
     * No result is waited for here.
     */
    private void addExternalRow(FileNode2 target) {
        ExternalsPropertyFetcher operation = new ExternalsPropertyFetcher(target, this.repositoryContext, this.externalsModel, this.pathModel, this.context);
        SimpleOperationCommand.schedule(this.context, operation);
    }
}
