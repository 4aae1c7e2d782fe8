/*
 * A history menu action that loads its stored target into the panel. It then moves focus to the
 * path field when that field is enabled, and otherwise to the type selector.
 */
package talvatra;

class ChooseRevisionAction extends Action2 {
    final RepositoryTarget revision;
    final TrunkBranchTagPanel owner;

    ChooseRevisionAction(TrunkBranchTagPanel owner, RepositoryTarget revision) {
        this.owner = owner;
        this.revision = revision;
    }

    @Override
    protected void performSelection() {
        this.owner.setModel(this.revision);
        if (this.owner.pathField.isEnabled()) {
            this.owner.pathField.requestFocus();
        } else {
            this.owner.typeCombo.requestFocus();
        }

    }
}
