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
     * Enabled when any target is versioned, or when the list has paths and all of them are
     * versioned.
     */
    @Override
    protected boolean isApplicable(ListTargets item, TargetSet entries) {
        boolean anyVersioned = entries.anyVersioned(true);
        boolean allVersioned = item.size() > 0 && item.isAllMatch();
        return anyVersioned || allVersioned;
    }

    @Override
    protected void perform(ActionState state, ListTargets selection) {
        // A list selection must contain exactly one entry here.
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
