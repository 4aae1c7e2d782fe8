/*
 * Action for copying a working-copy item to a repository URL. It takes the single target or the
 * single list entry and looks up its working copy through FindRepositoryTask. WcCopyCallback then
 * opens a CopyDialog, and CopyWcUrlTask runs the dialog's result.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ExternalWcCheckTask
        extends ActionHandler2 {
    final SvnFieldContext repositoryContext;

    public ExternalWcCheckTask(@NotNull ActionState state, @NotNull SvnFieldContext repositoryContext, @NotNull ActionContext context) {
        super(state, context);

        this.repositoryContext = repositoryContext;

        initialize();
    }

    /**
     * Enabled when there is a single target and it is versioned, or when the list has exactly
     * one path and it is versioned.
     */
    @Override
    protected boolean isApplicable(ListTargets item, TargetSet entries) {
        boolean anyVersioned = entries.getSingleTarget() != null && entries.anyVersioned(true);
        boolean allVersioned = item.size() == 1 && item.isAllMatch();
        return anyVersioned || allVersioned;
    }

    @Override
    protected void perform(ActionState state, ListTargets selection) {
        // requireNonNull asserts that the list yields one entry, the case isApplicable admits
        // through the item.size() == 1 test.
        StatusEntry2 selectedItem = Log2.requireNonNull(selection.getSingle());
        copyWc(selectedItem);
    }

    @Override
    protected void performWithTargets(ActionState service, TargetSet target) {
        copyWc(target.getSingleTarget());
    }

    private void copyWc(AbstractEntry selectedItem) {
        final WcCopyCallback callback = new WcCopyCallback(this, selectedItem);
        FindRepositoryTask.findWorkingCopy(callback, selectedItem.getLocalRoot(), context);
    }
}
