/*
 * Handles a confirmed browse dialog by copying the chosen branch or tag back into the panel's type
 * selector, path field and update target.
 */
package talvatra;

class SelectionResultHandler extends OkCancelHandler {
    final BrowseTagBranchPage dialog;
    final TrunkBranchTagPanel owner;

    SelectionResultHandler(TrunkBranchTagPanel owner, BrowseTagBranchPage dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    protected void onAffirm() {
        LayoutRevisionPair selection = this.dialog.perform();
        // With no selection the selector falls back to Trunk, and the path field and revision are
        // left unchanged.
        if (selection == null) {
            this.owner.typeCombo.setValue(TrunkBranchTagPanel.trunkType);
        } else {
            // A recursive layout is treated as a branch; any other layout is treated as a tag.
            if (selection.getLayout().isRecursive()) {
                this.owner.typeCombo.setValue(TrunkBranchTagPanel.branchType);
            } else {
                this.owner.typeCombo.setValue(TrunkBranchTagPanel.tagType);
            }

            this.owner.pathField.setValue(selection.getLayout().getPath());
            Long revision = selection.getRevision();
            // A selection without a revision clears the update target instead of keeping the old
            // one.
            this.owner.setUpdateTarget(revision != null ? RevisionSpec.of(revision) : null);
        }
    }
}
