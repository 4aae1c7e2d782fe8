/*
 * Bridges an editor change event to a ChangeListener, passing the owning DelegatingProperty as the
 * changed value instead of the editor. A null editor is rejected.
 */
package talvatra;

import com.miratra.app.gui.ChangeListener;

class EditorChangeAdapter implements EditorValueListener {
    final ChangeListener target;
    final DelegatingProperty owner;

    EditorChangeAdapter(DelegatingProperty owner, ChangeListener target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void editorChanged(Editor editor) {
        if (editor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.target.valueChanged(this.owner);
        }
    }
}
