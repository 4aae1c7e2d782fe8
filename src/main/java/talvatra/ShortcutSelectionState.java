/*
 * Table selection model whose selection is the key stroke typed into a ShortcutInput, kept current
 * by the listener it registers.
 */
package talvatra;

import com.miratra.app.gui.KeyStroke;

/**
 * Keeps the latest shortcut typed into the editor as its selection.
 */
final class ShortcutSelectionState extends TableSelectionModel {
  /**
   * Package-private so the listener can write it directly; null until the first edit.
   */
  KeyStroke selection;

  public ShortcutSelectionState(RevisionTable revisionTable, ShortcutInput shortcutInput) {
    super(revisionTable);

    shortcutInput.addEditorListener(new ShortcutInputListener(this, shortcutInput));
    // Active right away, so edits update the selection at once.
    setActive(true);
  }

  public KeyStroke getSelection() {
    return selection;
  }
}
