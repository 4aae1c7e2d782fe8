/*
 * The changed editor passed in is ignored, so every change from any field this listener is
 * attached to fires the owner's change event.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Relays any field change as a change event of the owning panel.
 */
class RevisionSelectionChangeForwarder implements EditorValueListener {
  final RevisionSelectionEditor owner;

  RevisionSelectionChangeForwarder(RevisionSelectionEditor editor) {
    this.owner = editor;
  }

  @Override
  public void editorChanged(@NotNull Editor editor) {
    this.owner.fireChanged();
  }
}
