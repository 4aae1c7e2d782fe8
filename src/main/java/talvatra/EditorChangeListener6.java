package talvatra;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.ValueListener;

/**
 * Passes every edit of the range text on as a change to the owning property.
 */
class EditorChangeListener6 implements EditorListener2 {
  final ValueListener listener;

  final RevisionSelectionListener2 owner;

  EditorChangeListener6(final RevisionSelectionListener2 owner, final ValueListener listener) {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public void editorChanged(@NotNull Editor f) {
    listener.onChange(owner);
  }
}
