/*
 * Rejects a null editor. Otherwise it makes the owning license page re-evaluate its controls after
 * each change to an editor value.
 */
package talvatra;

class RefreshListener5 implements EditorValueListener {
    final LicensePage owner;

    RefreshListener5(LicensePage owner) {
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
