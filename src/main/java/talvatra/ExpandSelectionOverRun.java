/*
 * Grows the selection outward over the run of same-class characters touching it, without leaving
 * the lines its two ends sit on. execute classifies the character just outside each end, keeps the
 * higher class and lets countRun measure that class's run on both sides. It is bound to Alt+W on
 * Mac and Ctrl+W elsewhere, and works on read-only text.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

final class ExpandSelectionOverRun extends TextEditAction {

  public static void install(final @NotNull QStyledText text) {
    text.bindAction(SystemInfo.isMac() ? SWT.ALT | 'W' : SWT.CTRL | 'W', new ExpandSelectionOverRun());
  }

  private ExpandSelectionOverRun() {
  }

  @Override
  protected boolean requiresEditable() {
    return false;
  }

  @Override
  protected void execute(final StyledText text) {
    final Point selection = text.getSelection();
    final Point leftLineSpan = StyledTextLines.getLineSpanAtOffset(text, selection.x);
    final Point rightLineSpan = StyledTextLines.getLineSpanAtOffset(text, selection.y);
    final int leftLen = selection.x - leftLineSpan.x;
    final int rightLen = rightLineSpan.x + rightLineSpan.y - selection.y;
    final String leftContext = text.getTextRange(leftLineSpan.x, leftLen);
    final String rightContext = text.getTextRange(selection.y, rightLen);

    // Taking the max favours the later constant, so a letter on one side wins over a space on the
    // other, and the space side then grows by zero. Example: in the line "foo bar" with the caret
    // at 5, the left context is "foo b" and the right is "ar"; the kind is LETTER and the runs are
    // 1 and 2, so the selection becomes 4..7, "bar".
    final int kind = Math.max(ExpandSelectionOverRun.charClass(leftContext, leftLen - 1), ExpandSelectionOverRun.charClass(rightContext, 0));
    // This happens only when both ends touch line boundaries, such as on an empty line.
    if (kind == UNDEFINED) {
      return;
    }

    final int leftRun = ExpandSelectionOverRun.countRun(leftContext, leftLen - 1, -1, kind);
    final int rightRun = ExpandSelectionOverRun.countRun(rightContext, 0, 1, kind);
    if (leftRun != 0 || rightRun != 0) {
      text.setSelection(selection.x - leftRun, selection.y + rightRun);
    }
  }

  /**
   * Counts consecutive characters of the given class from p, stepping by direction, and stops at
   * the string's edge.
   */
  private static int countRun(final String s, int p, final int direction, final int kind) {
    int res = 0;
    while (p >= 0 && p < s.length() && charClass(s, p) == kind) {
      p += direction;
      res += 1;
    }
    return res;
  }

  /**
   * Declaration order sets the priority for the max in execute: LETTER is highest and TAB lowest.
   */
  private static final int UNDEFINED = 0;
  private static final int TAB = UNDEFINED + 1;
  private static final int SPACE = TAB + 1;
  private static final int DOUBLE_QUOTE = SPACE + 1;// "
  private static final int QUOTE = DOUBLE_QUOTE + 1;// '
  private static final int OTHER = QUOTE + 1;
  private static final int DIGIT = OTHER + 1;
  private static final int LETTER = DIGIT + 1;

  private static int charClass(final String s, final int p) {
    if (p < 0 || p >= s.length()) {
      return UNDEFINED;
    }
    final char c = s.charAt(p);
    if (Character.isLetter(c)) {
      return LETTER;
    }
    if (Character.isDigit(c)) {
      return DIGIT;
    }
    if (c == '\'') {
      return QUOTE;
    }
    if (c == '"') {
      return DOUBLE_QUOTE;
    }
    if (c == ' ') {
      return SPACE;
    }
    if (c == '\t') {
      return TAB;
    }
    return OTHER;
  }

}
