/*
 * Dialog with one multi-line text field for editing merge-info text, prefilled with the
 * constructor's path argument. Every change is validated by MergeInfoUtil, and a parse failure is
 * reported as an AppException carrying the error code and message. OK stores the normalized text
 * for perform to return.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class MergeInfoDialog extends ValidatedDialog implements EditorHandler {
  private final String path;

  private TextField editor;

  private String text;

  public MergeInfoDialog(String path, @NotNull DialogDisplayer displayer) {
    super(2160, MergeInfoTexts.getEditMergeInfoTooltip(), MergeInfoTexts.getMergeInfoWarning(), displayer);

    this.path = path;

    setTitle(MergeInfoTexts.getEditMergeInfoLabel());
  }

  @Override
  public void edit(@NotNull Editor source) throws AppException {
    Log2.assertTrue(source == editor);

    String text = readText();
    // With no text there is nothing to parse, so no error is shown.
    if (text == null) {
      return;
    }

    try {
      MergeInfoUtil.validateMergeInfo(text);
    } catch (TalvaTraException e) {
      // The message embeds the code from getAprError2 after an E prefix, followed by the exception
      // message.
      throw new AppException("The merge-info could not be parsed successfully. Details: E" + e.getAprError2() + ": " + e.getMessage());
    }
  }

  @Override
  @NotNull
  protected Control createContent(@NotNull Composite parent) {
    editor = new TextField(null, true, parent);
    editor.setPreferredSize(new Point(400, 200));
    editor.setValue(path);

    getHandler().register(editor, this);

    return editor.getEditorControl();
  }

  @Override
  protected void performOk() {
    // Snapshot the text before super.performOk() so that perform() returns what the user last
    // saw.
    text = readText();
    super.performOk();
  }

  public String perform() {
    // Returns the text captured at OK, or null if the field was empty then or OK was never
    // pressed.
    return text;
  }

  private String readText() {
    String text = editor.getValue();
    // Every match of Settings.LINE_BREAK_REGEX becomes \n, so validation and perform both see a
    // single line-break form.
    return text != null ? text.replaceAll(Settings.LINE_BREAK_REGEX, "\n") : null;
  }
}
