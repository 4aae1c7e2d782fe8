/*
 * Forwards each change of the depth combo box to its DepthPanel, which then runs every registered
 * DepthChangeListener. A null editor is rejected with IllegalArgumentException.
 */
package talvatra;

class ComboChangeListener implements EditorValueListener {
    final DepthPanel owner;

    ComboChangeListener(DepthPanel owner) {
        this.owner = owner;
    }

    @Override
    public void editorChanged(Editor editor) {
        if (editor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.owner.notifyListeners();
        }
    }
}
