/*
 * Handles Tab and Shift+Tab on editable text. Within one line, Tab replaces the selection with a
 * tab and Shift+Tab does nothing. Across lines, each covered line gains a leading tab, or loses up
 * to one tab-width of leading spaces or a single leading tab, and the selection is then restored
 * from its old start to its shifted end.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

final class IndentOrUnindent extends TextEditAction {
  private final boolean unindent;

  public static void install(final @NotNull QStyledText text) {
    text.bindAction(SWT.TAB, new IndentOrUnindent(false));
    text.bindAction(SWT.SHIFT | SWT.TAB, new IndentOrUnindent(true));
  }

  private IndentOrUnindent(final boolean unindent) {
    this.unindent = unindent;
  }

  @Override
  protected boolean requiresEditable() {
    return true;
  }

  @Override
  protected void execute(final StyledText widget) {
    final Point selection = widget.getSelection();
    int lineIndex = widget.getLineAtOffset(selection.x);
    int endLineIndex = widget.getLineAtOffset(selection.y);
    if (lineIndex == endLineIndex) {
      if (!unindent) {
        widget.replaceTextRange(selection.x, selection.y-selection.x, "\t");
        widget.setSelection(selection.x + 1);
      }
      return;
    }
    // A selection ending exactly at a line start leaves that line out; one ending further into the
    // line includes it.
    boolean last = selection.y > widget.getOffsetAtLine(endLineIndex);
    if (last) {
      endLineIndex++;
    }
    widget.setSelection(selection.y);
    for (int i = lineIndex; i < endLineIndex; i++) {
      int start = widget.getOffsetAtLine(i);
      if (unindent) {
        String line = widget.getLine(i);
        int whitespace = 0;
        // With tabs set to 4, "  \tx" loses two spaces, "\tx" loses one tab and "      x" loses
        // four spaces.
        for (int j=0, n = Math.min(widget.getTabs(), line.length()); j < n; j++) {
          char ch = line.charAt(j);
          if (ch == '\t') {
            if (whitespace ==0) {
              whitespace++;
            }
            break;
          } else if (ch == ' ') {
            whitespace++;
          } else {
            break;
          }
        }
        if (whitespace > 0) {
          widget.replaceTextRange(start, whitespace, "");
        }
      } else {
        widget.replaceTextRange(start, 0, "\t");
      }
    }
    Point end = widget.getSelection();
    // Reading the selection back after the edits, rather than reusing selection.y, picks up
    // wherever the widget has moved that end.
    widget.setSelection(selection.x, end.y);
  }

}
