/*
 * Listens to the panel's type selector. Each change re-runs updateControls, so field enablement
 * and the visible card follow the chosen type; a null editor is rejected.
 */
package talvatra;

class ControlsUpdateListener implements EditorValueListener {
    final TrunkBranchTagPanel owner;

    ControlsUpdateListener(TrunkBranchTagPanel owner) {
        this.owner = owner;
    }

    @Override
    public void editorChanged(Editor editor) {
        if (editor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            this.owner.updateControls();
        }
    }
}
