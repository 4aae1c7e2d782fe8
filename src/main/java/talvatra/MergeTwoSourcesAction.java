/*
 * Opens the two-source merge dialog for one selected target and, once it is confirmed, starts the
 * merge through MergeFromBranchAction. isApplicable accepts either kind of selection, and perform
 * and performWithTargets both reduce it to one AbstractEntry for startMerge. The dialog's
 * MergeCallback calls back into performMerge, which builds the MergeOperation from the page and a
 * MergeTarget from the entry plus this action's context and services.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Action that opens the two-source merge dialog for either one versioned list entry or a project
 * adapter, and hands the confirmed dialog on to MergeFromBranchAction.
 */
public final class MergeTwoSourcesAction extends ActionHandler2 {
    private final ProjectWorkspace workspace;
    private final WorkingCopy sessionInfo;
    private final MergeSettingsOwner settingsOwner;
    private final CheckableProvider checkableProvider;
    private final SvnFieldContext fieldContext;
    private final ChooserContext chooserContext;
    private final PanelFactory panelFactory;
    private final LabelFormatter formatter;
    private final RevisionGraphLauncher graphLauncher;
    private final ChangeTracker changeTracker;
    private final ControlStateStore stateStore;

    public MergeTwoSourcesAction(
        @NotNull ActionState state,
        @NotNull ProjectWorkspace workspace,
        @NotNull MergeSettingsOwner settingsOwner,
        @NotNull CheckableProvider checkableProvider,
        @NotNull SvnFieldContext fieldContext,
        @NotNull ChooserContext chooserContext,
        @NotNull PanelFactory panelFactory,
        @NotNull WorkingCopy sessionInfo,
        @NotNull LabelFormatter formatter,
        @NotNull RevisionGraphLauncher graphLauncher,
        @NotNull ActionContext context
    ) {
        super(state, context);
        this.workspace = workspace;
        this.sessionInfo = sessionInfo;
        this.settingsOwner = settingsOwner;
        this.checkableProvider = checkableProvider;
        this.fieldContext = fieldContext;
        this.chooserContext = chooserContext;
        this.panelFactory = panelFactory;
        this.formatter = formatter;
        this.graphLauncher = graphLauncher;
        // The change tracker and control state store are created once per action and passed to
        // every dialog it opens, so what they hold outlives a single dialog.
        this.changeTracker = new ChangeTracker();
        this.stateStore = new ControlStateStore();
        // Called last in the constructor, after every field it might read has been assigned.
        initializeActions();
    }

    @Override
    protected boolean isApplicable(ListTargets listTargets, TargetSet targetSet) {
        // Either condition is enough: the target set has an adapter, or the list selection is
        // exactly one versioned entry.
        boolean cbz = targetSet.isSingleTarget(true);
        final boolean c = listTargets.isSingle() && listTargets.hasParent();
        // If both hold, the action is still applicable; which perform path runs is decided by the
        // caller.
        return cbz || c;
    }

    @Override
    protected void perform(ActionState node, @NotNull ListTargets actionTargets) {
        StatusEntry2 e;
        // Both selection paths end in startMerge with an AbstractEntry, so the dialog is built the
        // same way for a list entry and for a project adapter.
        final StatusEntry2 statusEntry2 = e = Log2.requireNonNull(actionTargets).getSingle();
        Log2.requireNonNull(e);
        // A list selection goes through the same startMerge as a project adapter, since both are
        // AbstractEntry.
        startMerge(statusEntry2);
    }

    @Override
    protected void performWithTargets(ActionState node, @NotNull TargetSet targetSet) {
        FileNode2 projectAdapter;
        final FileNode2 projectAdapter2 = projectAdapter = Log2.requireNonNull(targetSet).getSingleTarget();
        Log2.requireNonNull(projectAdapter);
        startMerge(projectAdapter2);
    }

    private void startMerge(@NotNull final AbstractEntry entry) {
        // The dialog displayer is fetched from the context each time a merge starts, not cached in
        // a field.
        DialogDisplayer dialogs = context.getDialogDisplayer();
        // The page gets the shared tracker and state store, so control values and changes it
        // records carry over to the next dialog this action opens.
        final MergePage mergePage = new MergePage(entry, this.context, this.settingsOwner, this.checkableProvider, this.fieldContext,
                this.chooserContext, this.formatter, dialogs, this.changeTracker, this.stateStore);
        // The merge itself starts only from the callback, after the dialog is affirmed; a
        // cancelled dialog triggers nothing more.
        mergePage.show(new MergeCallback(this, mergePage, entry));
    }

    // Called by MergeCallback once the dialog has been confirmed.
    void performMerge(final MergePage mergePage, final AbstractEntry entry) {
        // The operation is built only after the dialog is confirmed, because MergePage fills the
        // values it reads in performOk.
        final MergeOperation mergeOperation = mergePage.createOperation(entry);
        final MergeTarget mergeAction = createMergeAction(entry);
        // The page's in-progress flag is read after confirmation, together with the operation, and
        // passed on with the context and the merge target.
        MergeFromBranchAction.start(mergeOperation, mergePage.isInProgress(), true, this.context, mergeAction);
    }

    private MergeTarget createMergeAction(final AbstractEntry entry) {
        // The entry's repository root becomes the location and its local root the root. The merge
        // session becomes the runner, and a new ActionNotifier on the context becomes the path
        // formatter. The entry's revision may be null.
        return new MergeTarget(this.context, entry.getRepositoryRoot(),
                entry.getLocalRoot(), this.sessionInfo, this.context::getLocatorConfig, this.context.getExecutor(),
                this.context.getNotifier(), this.panelFactory, this.context.getUiContext(),
                this.graphLauncher, new ActionNotifier(this.context), this.settingsOwner.getMergeInfo(),
                this.context.getMergeSession(), entry.getRevision());
    }
}
