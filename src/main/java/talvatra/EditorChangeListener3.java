package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Relays any field change as a change event of the owning panel.
 */
class EditorChangeListener3 implements EditorListener2 {
  final RevisionSelectionEditor owner;

  EditorChangeListener3(RevisionSelectionEditor editor) {
    this.owner = editor;
  }

  @Override
  public void editorChanged(@NotNull Editor editor) {
    this.owner.fireChanged();
  }
}
