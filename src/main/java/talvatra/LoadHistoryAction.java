/*
 * Action for a single selected tree node that checks out repository content and hands the result
 * to a save step. The factory returns null unless the selection's state is expired. The action is
 * enabled only for a non-empty, single-node selection with a tree node. Performing it gathers the
 * controller's URL, revision, the picker's selected target and the field context's client, then
 * calls CheckoutJob.confirmAndCheckOut. The LoadHistoryCallback it passes carries those values on.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LoadHistoryAction extends AbstractNodeAction {
    final RepositoryController context;
    final SettingsStore settings;
    final CheckoutSettingsHolder repository;

    @Nullable
    public static LoadHistoryAction create(@NotNull ActionSelection paramActionSelection, RepositoryController paramRepositoryController, CheckoutSettingsHolder paramRepositoryAccess, SettingsStore paramSettingsStore) {
        // Unlike ExportAction.create, which needs a ready state, this factory requires an expired
        // one.
        if (!paramActionSelection.getState().isExpired()) {
            return null;
        }
        return new LoadHistoryAction(paramActionSelection, paramRepositoryController, paramRepositoryAccess, paramSettingsStore);
    }

    private LoadHistoryAction(@NotNull ActionSelection paramActionSelection, RepositoryController paramRepositoryController, @NotNull CheckoutSettingsHolder paramRepositoryAccess, SettingsStore paramSettingsStore) {
        super(paramActionSelection);
        this.context = paramRepositoryController;
        this.settings = paramSettingsStore;
        this.repository = paramRepositoryAccess;
        // Computes the initial enabled state after all fields are stored.
        updateEnabledState();
    }

    protected boolean isEnabled(@NotNull ActionSelection paramActionSelection) {
        if (!super.isEnabled(paramActionSelection)) {
            return false;
        }
        return paramActionSelection.getTreeNode() != null;
    }

    protected void perform(@NotNull ActionSelection paramActionSelection) {
        // isEnabled requires a tree node, and this check expects the same at run time.
        RepositoryNode localTreeNode = Log2.requireNonNull(paramActionSelection.getTreeNode());

        SvnFieldContext localSvnFieldContext = this.context.getFieldContext();
        // Both URLs come from the same controller call. Only the first is resolved against the
        // node's location; the second is passed unchanged.
        final RepoUrl rootUrl = this.context.getUrl();
        RepoUrl localSvnUrl = this.context.getUrl();
        // May be null; it is passed on to the callback as is.
        Long localLong = this.context.getRevision();
        // Fails when the picker has no selected target.
        RepositoryPath localRepositoryPath = Log2.requireNonNull(this.context.getPicker().getSelectedTarget());

        PathMatcher localPathMatcher = localSvnFieldContext.getClient();
        DialogDisplayer localDialogDisplayer = this.context.getListener();

        CheckoutJob.confirmAndCheckOut(rootUrl.resolve(localTreeNode.getLocation()), localSvnUrl, localPathMatcher, localDialogDisplayer, new LoadHistoryCallback(this, localLong, localTreeNode, localRepositoryPath, localPathMatcher, localSvnFieldContext, localDialogDisplayer));
    }
}
