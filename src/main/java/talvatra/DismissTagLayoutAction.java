/*
 * Offers dismissing the tag/branch layout of the selected repository node. create yields the
 * action only once the selection state is ready. isEnabled looks for a layout stored under the
 * node's URL, and perform looks it up again before showing a timed confirmation. The dialog's
 * answer goes to RemoveLayoutConfirm, together with this action and the layout.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Action that removes the tag/branch layout configured for the selected node, after a timed
 * confirmation.
 */
public final class DismissTagLayoutAction extends AbstractNodeAction {
    /**
     * Supplies the displayer that the confirmation dialog is shown with.
     */
    final RepositoryController context;
    /**
     * Holds layouts by path; isEnabled and perform both look up the node's layout here with the
     * same arguments.
     */
    final PathMatcher cache;


    /**
     * Returns null while the selection state is not ready, so callers must handle a missing
     * action.
     */
    @Nullable
    public static DismissTagLayoutAction create(@NotNull ActionSelection paramActionSelection, RepositoryController paramRepositoryController, PathMatcher paramPathMatcher) {
        if (!paramActionSelection.getState().isReady()) {
            return null;
        }
        return new DismissTagLayoutAction(paramActionSelection, paramRepositoryController, paramPathMatcher);
    }

    private DismissTagLayoutAction(@NotNull ActionSelection paramActionSelection, RepositoryController paramRepositoryController, PathMatcher paramPathMatcher) {
        super(paramActionSelection);
        this.context = paramRepositoryController;
        this.cache = paramPathMatcher;
        // Enabled state is computed once the fields are set, since isEnabled reads the matcher.
        updateEnabledState();
    }

    /**
     * The base checks come first, and a selection without a tree node is disabled before getUrl
     * could be called on it.
     */
    protected boolean isEnabled(@NotNull ActionSelection paramActionSelection) {
        if (!super.isEnabled(paramActionSelection)) {
            return false;
        }
        RepositoryNode localTreeNode = paramActionSelection.getTreeNode();
        // Enabled only when a layout is registered for exactly this node path.
        return (localTreeNode != null) && (this.cache.findLayout(localTreeNode.getUrl(), false) != null);
    }

    protected void perform(@NotNull ActionSelection paramActionSelection) {
        RepositoryNode localTreeNode = paramActionSelection.getTreeNode();

        // Looked up again because the layout may have been removed since the enabled state was
        // computed.
        TagBranchLayout localTagBranchLayout = this.cache.findLayout(localTreeNode.getUrl(), false);
        // With no layout left, the action does nothing and shows no dialog or message.
        if (localTagBranchLayout == null) {
            return;
        }
        TimedConfirmDialog localTimedConfirmDialog = new TimedConfirmDialog(

                ActionLabels.getDismissLayoutTitle(),
                ActionLabels.getDismissConfirmation(localTagBranchLayout.getRoot()),

                ActionLabels.getDismissHint(),
                ActionLabels.getDismissButton(),

                false, null, this.context.getDisplayer());

        // The dialog passes its answer to RemoveLayoutConfirm, which receives this action and the
        // layout found above.
        localTimedConfirmDialog.show(new RemoveLayoutConfirm(this, localTagBranchLayout));
    }
}
