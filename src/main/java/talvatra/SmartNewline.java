/*
 * Enter handler that can carry indentation onto the new line. With line awareness off it inserts a
 * bare "\n". With it on, computeIndent copies the leading blank characters of a source line after
 * the "\n", and when nothing is selected, selectIndentation may first select the blanks around the
 * caret so the insert replaces them. The caret then lands right after the inserted text.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

final class SmartNewline extends TextEditAction {
  private final TextEditOptions settings;

  public static void install(final @NotNull QStyledText text, final @NotNull TextEditOptions settings) {
    text.bindAction(SWT.CR, new SmartNewline(settings));
  }

  private SmartNewline(final TextEditOptions settings) {
    this.settings = settings;
  }

  @Override
  protected boolean requiresEditable() {
    return true;
  }

  @Override
  protected void execute(final StyledText widget) {
    String newline = "\n";
    if (settings.isLineAware()) {
      newline = computeIndent(widget);
      if (widget.getSelectionCount() == 0) selectIndentation(widget);
    }

    final int caretO = widget.getSelection().x;
    widget.insert(newline);

    // insert replaces the selection starting at its start, so that start plus the inserted length
    // is the end of the new text.
    final int newCaretO = caretO + newline.length();
    widget.setSelection(newCaretO);
  }

  private String computeIndent(final StyledText widget) {
    final Point lineSpan;
    if (settings.isUndoAware()) {
      // walk up from the caret line to the nearest non-empty line
      int iNonEmptyLineWalker = StyledTextLines.getCaretLineIndex(widget);

      Point chosenNonEmptyLineSpan = null;
      while (iNonEmptyLineWalker >= 0) {
        final Point nonEmptyLineSpan = StyledTextLines.getLineSpan(widget, iNonEmptyLineWalker);
        chosenNonEmptyLineSpan = nonEmptyLineSpan;
        if (nonEmptyLineSpan.y > 0) {
          break;
        }
        iNonEmptyLineWalker--;
      }

      lineSpan = chosenNonEmptyLineSpan;
    } else {
      lineSpan = StyledTextLines.getCaretLineSpan(widget);
    }
    final StringBuilder builder = new StringBuilder(lineSpan.y);
    builder.append('\n');
    // Copies characters from the line start until the first one that isBlank rejects; a line whose
    // first character is rejected yields just "\n".
    for (int i = lineSpan.x, e = lineSpan.x + lineSpan.y; i < e; i++) {
      // when line empty, Y is 0
      final char c = widget.getTextRange(i, 1).charAt(0);
      if (StyledTextLines.isBlank(c)) {
        builder.append(c);
      } else {
        break;
      }
    }
    return builder.toString();
  }

  private void selectIndentation(final StyledText widget) {
    if (!settings.isCopyAware()) return;

    // loop in both directions till we get a non-whitespace char

    final Point lineSpan = StyledTextLines.getCaretLineSpan(widget);
    if (lineSpan.y == 0) return;

    final int caretO = widget.getCaretOffset();

    // Example: with blanks at offsets 2..4 on the caret line and the caret at 3, the selection
    // becomes 2..5. A caret with no blank next to it leaves an empty selection at the caret.
    int leftO = caretO;
    for (int i = caretO - 1; i >= lineSpan.x; i--) {
      final char c = widget.getTextRange(i, 1).charAt(0);
      if (StyledTextLines.isBlank(c)) {
        leftO = i;
      } else {
        break;
      }
    }

    int rightO = caretO;
    for (int i = caretO, e = lineSpan.x + lineSpan.y; i < e; i++) {
      final char c = widget.getTextRange(i, 1).charAt(0);
      if (StyledTextLines.isBlank(c)) {
        rightO = i + 1;
      } else {
        break;
      }
    }

    widget.setSelection(leftO, rightO);
  }

}
