/*
 * Action that starts a copy from the repository into the working copy. It uses the single target,
 * or else the common parent of a non-empty list. FindRepositoryTask looks up the working copy of
 * that item's local root, and ExternalUrlCallback receives the URL.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ExternalUrlTask
        extends ActionHandler2 {

    final SvnFieldContext repositoryContext;
    final ChooserContext pathModel;

    public ExternalUrlTask(@NotNull ActionState state, @NotNull SvnFieldContext repositoryContext, @NotNull ChooserContext pathModel, @NotNull ActionContext context) {
        super(state, context);

        this.repositoryContext = repositoryContext;
        this.pathModel = pathModel;

        initialize();
    }

    @Override
    protected boolean isApplicable(ListTargets item, TargetSet entries) {
        if (entries.getSingleTarget() != null) {
            return true;
        }

        // Without a single target, a non-empty list with a common parent is needed. For example,
        // two files in one folder enable the action through that folder.
        return item.size() > 0 && item.getCommonParent() != null;
    }

    @Override
    protected void performWithTargets(ActionState service, TargetSet entry) {
        copyUrl(entry.getSingleTarget());
    }

    @Override
    protected void perform(ActionState service, ListTargets selection) {
        copyUrl(selection.getCommonParent());
    }

    private void copyUrl(FileNode2 selectedItem) {
        final ExternalUrlCallback callback = new ExternalUrlCallback(this, selectedItem);
        FindRepositoryTask.findWorkingCopy(callback, selectedItem.getLocalRoot(), context);
    }
}
