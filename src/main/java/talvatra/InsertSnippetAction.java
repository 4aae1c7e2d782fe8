/*
 * Menu action that inserts a fixed snippet into the regex page's text field and then selects part
 * of it, so the selected placeholder can be typed over.
 */
package talvatra;

import com.miratra.app.gui.SwtUtils;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

class InsertSnippetAction extends Action2 {
  public InsertSnippetAction(final RegexEditorPage owner, final String label, final String snippet) {
    // By default both bounds equal the snippet length, which leaves the caret just after the
    // insertion.
    this(owner, label, snippet, snippet.length(), snippet.length());
  }

  public InsertSnippetAction(final RegexEditorPage owner, @NotNull final String label, @NotNull final String snippet, final int selectionStart, final int selectionEnd) {
    this.owner = owner;

    Assertions.assertTrue(Ranges.isInRangeLong(0, selectionStart, snippet.length()));
    Assertions.assertTrue(Ranges.isInRangeLong(selectionStart, selectionEnd, snippet.length()));

    setName(label);
    setDescription("");

    this.insertion = snippet;
    this.selectionStart = selectionStart;
    this.selectionEnd = selectionEnd;
  }

  @Override
  protected void execute() {
    // Reapplies the selection saved when the field last lost focus, if the text length is
    // unchanged, so the snippet lands where the user's selection was.
    owner.selectionState.restoreState();

    final Text textControl = ((LimitedTextField)owner.handler).ensureTextWidget();
    int offset = textControl.getSelection().x;

    textControl.insert(insertion);
    // Offsets count from where the snippet starts: inserting [abc] with 1..4 at caret 3 selects
    // 4..7, which is the letters abc.
    textControl.setSelection(offset + selectionStart, offset + selectionEnd);

    SwtUtils.focusLater(textControl);
  }

  private final String insertion;
  final RegexEditorPage owner;
  private final int selectionStart;
  private final int selectionEnd;
}
