package talvatra;

import com.miratra.app.gui.KeyStroke;

/**
 * Keeps the latest shortcut typed into the editor as its selection.
 */
final class EditorBinding2 extends SelectionState4 {
  KeyStroke selection;

  public EditorBinding2(RevisionTable revisionTable, ShortcutInput shortcutInput) {
    super(revisionTable);

    shortcutInput.addEditorListener(new EditorChangeListener7(this, shortcutInput));
    // Active right away, so edits update the selection at once.
    setActive(true);
  }

  public KeyStroke getSelection() {
    return selection;
  }
}
