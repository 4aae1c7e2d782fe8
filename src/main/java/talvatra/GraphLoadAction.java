/*
 * Action that opens a revision graph for the selected entry. It applies when the selection, given
 * as list items, targets or selection state, is a directory or a single modified entry. Each
 * perform variant picks out one entry for scheduleGraph, which submits a GraphPreparer as a
 * scheduled repository-tree command. The static load method is a later step: it wraps the result
 * consumer in a GraphLoadCallback and hands it, with the from and to URLs, to LayoutDismisser.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GraphLoadAction extends MultiActionHandler {

    /**
     * These fields are package-visible because GraphPreparer reads them to build the log operation
     * context.
     */
    final MessageEditorFactory cache;
    final SvnProvider repository;
    final ProjectDefaults context22;
    final ApplicationPreferences settings;
    final ProjectWorkspace selection;
    final LogHost listener;
    final ChooserContext logger;

    @Nullable
    public static GraphLoadAction create(@NotNull ActionState state, ProjectWorkspace selection, LogHost listener, ChooserContext logger, ActionContext actionContext, MessageEditorFactory cache, @NotNull SvnProvider repository, @NotNull ProjectDefaults context22, @NotNull ApplicationPreferences settings) {
        // Once the action context has expired no action is built, so callers must handle a null
        // result.
        if (!actionContext.getExpirable().isValid()) {
            return null;
        }
        return new GraphLoadAction(state, selection, listener, logger, actionContext, cache, repository, context22, settings);
    }

    public static void load(boolean merged, @NotNull RepoUrl from, @NotNull LogOperationContext context, @NotNull RepoUrl to, @NotNull ValueCallback consumer, @NotNull DialogDisplayer dialog) {
        final LayoutConsumer resultHandler = new GraphLoadCallback(context, from, to, merged, dialog, consumer);
        LayoutDismisser.dismissLayout(context.getRootLocation(), from, to, false, dialog, resultHandler);
    }

    private GraphLoadAction(@NotNull ActionState state, @NotNull ProjectWorkspace selection, @NotNull LogHost listener, ChooserContext logger, @NotNull ActionContext actionContext, MessageEditorFactory cache, @NotNull SvnProvider repository, @NotNull ProjectDefaults context22, @NotNull ApplicationPreferences settings) {
        super(state, actionContext);

        this.logger = logger;
        this.selection = selection;
        this.listener = listener;
        this.cache = cache;
        this.repository = repository;
        this.context22 = context22;
        this.settings = settings;

        initialize();
    }

    @Override
    protected boolean isApplicable(@NotNull ListTargets items, @NotNull TargetSet targets, @NotNull SelectionState selection) {
        // List form: every item matches, and they are either directories or a single modified
        // entry; && binds tighter than ||, so the single-entry test is one alternative.
        final boolean secondary =
                items.isAllMatch() && (items.isDirectory() || items.isSingle() && items.getSingle().isModified());
        // Target form: exactly one target is flagged, and it is either a directory or modified.
        final boolean tertiary =
                targets.isSingleFlagged(true) && (targets.isSingleDirectory(true) || targets.getSingleTarget().isModified());
        final boolean quaternary =
                selection.allDirs(true) || selection.getFileNodeOrNull() != null && selection.getFileNodeOrNull().isModified();
        return secondary || tertiary || quaternary;
    }

    @Override
    protected void performWithTargets(@NotNull ActionState state, @NotNull TargetSet targets) {
        scheduleGraph(targets.getSingleTarget());
    }

    @Override
    protected void perform(@NotNull ActionState state, @NotNull ListTargets items) {
        // The single list item is checked for null before anything is scheduled.
        scheduleGraph(Log2.requireNonNull(items.getSingle()));
    }

    @Override
    protected void performWithState(@NotNull ActionState state, @NotNull SelectionState selection) {
        scheduleGraph(selection.getFileNodeOrNull());
    }

    private void scheduleGraph(AbstractEntry entry) {
        final GraphPreparer task = new GraphPreparer(this, entry);
        // The preparer runs as a scheduled command, and the GraphRunner it returns carries the
        // flow on through runInEdt.
        SimpleOperationCommand command = SimpleOperationCommand.createScheduled(context, task);
        context.getRepositoryTree().submit(command);
    }
}
