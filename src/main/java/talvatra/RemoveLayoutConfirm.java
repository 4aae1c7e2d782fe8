/*
 * OK handler for the remove-layout confirmation. On OK it removes the layout from the owner's
 * cache and then reloads the picker tree.
 */
package talvatra;

/**
 * Confirmation handler that drops the layout and refreshes the browser.
 */
class RemoveLayoutConfirm extends OkCancelHandler {
    final TagBranchLayout item;
    final DismissTagLayoutAction owner;

    RemoveLayoutConfirm(DismissTagLayoutAction owner, TagBranchLayout item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    protected void onAffirm() {
        // Only the affirm case is handled here, so nothing is removed unless the user confirms.
        owner.cache.removeLayout(this.item);

        // Refresh after removal so the tree no longer shows the old layout.
        owner.context.getPicker().reloadTree();
    }
}
