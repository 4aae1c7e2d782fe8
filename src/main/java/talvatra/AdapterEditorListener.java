/*
 * Forwards each editor change to a ValueListener, reporting the PathFieldAdapter as the changed
 * value rather than the editor.
 */
package talvatra;

import com.miratra.app.gui.ValueListener;
import org.jetbrains.annotations.NotNull;

class AdapterEditorListener implements EditorValueListener {

    final PathFieldAdapter adapter;
    final ValueListener target;

    AdapterEditorListener(PathFieldAdapter adapter, ValueListener target) {
        this.adapter = adapter;
        this.target = target;
    }

    @Override
    public void editorChanged(@NotNull Editor editor) {
        target.valueChanged(adapter);
    }

}
