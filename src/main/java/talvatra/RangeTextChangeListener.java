/*
 * Bridges editor change events to a ValueListener. Every change of any editor it is registered on
 * reports the owning RevisionChooserAdapter as the changed object, never the editor itself.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.ValueListener;

/**
 * Passes every edit of the range text on as a change to the owning property.
 */
class RangeTextChangeListener implements EditorValueListener {
  final ValueListener listener;

  final RevisionChooserAdapter owner;

  RangeTextChangeListener(final RevisionChooserAdapter owner, final ValueListener listener) {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public void editorChanged(@NotNull Editor f) {
    listener.onChange(owner);
  }
}
