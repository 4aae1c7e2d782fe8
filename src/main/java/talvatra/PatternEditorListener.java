/*
 * Keeps a label in step with the chooser's text. On each edit it resolves the selection strictly
 * and shows the formatted URL; if resolution throws or yields null, it shows "<Invalid>".
 */
package talvatra;

class PatternEditorListener implements EditorValueListener {
  final LabeledTextField editor;
  final TagBranchChooserDialog dialog;

  PatternEditorListener(final TagBranchChooserDialog dialog, final LabeledTextField editor) {
    this.dialog = dialog;
    this.editor = editor;
  }

  @Override
  public void editorChanged(@org.jetbrains.annotations.NotNull
  final Editor editor1) {
    try {
      // resolveSelection throws AppException without declaring it
      if (false) {
        throw (AppException) null;
      }

      // The empty kindLabel only affects error messages, which are discarded here.
      RepoUrl resolvedUrl = dialog.resolveSelection(false, "");

      if (resolvedUrl != null) {
        editor.setText(PathFormatter.DEFAULT.format(resolvedUrl));
        return;
      }
    } catch (AppException ex) {
    }

    editor.setText("<Invalid>");
  }
}
