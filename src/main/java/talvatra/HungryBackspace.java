/*
 * Backspace that, at the start of a line, also removes the spaces and tabs ending the previous
 * line. When nothing is selected and the caret sits at column 0 of a non-first line of editable
 * text, execute selects from the caret back over the line break and that trailing whitespace. The
 * single DELETE_PREVIOUS at the end then deletes it all; in every other case it acts as a plain
 * backspace.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

final class HungryBackspace extends TextEditAction {
  private static final Logger2 hungryBackspaceSetting = Loggers.getLogger("sc.text.hungryBackspace");

  public static void install(final @NotNull QStyledText text) {
    text.bindAction(SWT.BS, new HungryBackspace());
  }

  private HungryBackspace() {}

  @Override
  protected boolean requiresEditable() {
    return true;
  }

  @Override
  protected void execute(final StyledText text) {

    if (text.getSelectionCount() == 0) {
      final int caretO = text.getCaretOffset();
      final int lineAO = text.getLineAtOffset(caretO);
      final int firstCILO = text.getOffsetAtLine(lineAO); // first char in line offset
      if (caretO == firstCILO && lineAO > 0 && text.getEditable()) {
        final int firstCIPLO = text.getOffsetAtLine(lineAO - 1); // first char in previous line offset
        // Example: with the previous line "ab  \n" at offsets 0..4 and the caret at 5, the loops
        // stop on 'b' at 1, i becomes 2, and "  \n" is removed.
        int i = caretO - 1;
        while (i >= firstCIPLO && "\n\r".indexOf(text.getTextRange(i, 1).charAt(0)) >= 0) {
          i--;
        }
        while (i >= firstCIPLO && "\t ".indexOf(text.getTextRange(i, 1).charAt(0)) >= 0) {
          i--;
        }

        i++; // right after new-line, tab or space char

        try {
          text.setSelection(caretO, i);
        } catch (IllegalArgumentException e) {
          // On failure the offsets and the previous line's text are logged, and the plain
          // backspace below still runs.
          hungryBackspaceSetting.error("caretO="+caretO+" lineAO="+lineAO +" firstCILO="+firstCILO+" firstCIPLO="+firstCIPLO+" i="+i);
          final String s = text.getTextRange(firstCIPLO, caretO-firstCIPLO);
          hungryBackspaceSetting.error(LogFormat.format(s), e);
        }

      }
    }
    text.invokeAction(ST.DELETE_PREVIOUS);
  }

}
