/*
 * Key handlers that bind themselves on construction and pick a StyledText action code from their
 * keyCode and two settings. The case-aware setting chooses between paired action codes. For the
 * first two keys and the two macOS-only MOD1 bindings, moveToLineStart can instead, when the
 * selection-aware setting holds, move the caret or selection end to the line's first non-blank
 * character, or to column 0 when the caret already lies within the indent.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

final class SelectLineStartKeyHandler extends TextEditAction {
    private final TextEditOptions settings;
    private final int keyCode;

    public static void install(@NotNull QStyledText text, @NotNull TextEditOptions settings) {
        new SelectLineStartKeyHandler(16777223, text, settings);
        new SelectLineStartKeyHandler(16908295, text, settings);
        new SelectLineStartKeyHandler(16777224, text, settings);
        new SelectLineStartKeyHandler(16908296, text, settings);
        // The MOD1 bindings exist only on macOS and always go through moveToLineStart.
        if (SystemInfo.isMac()) {
            new SelectLineStartKeyHandler(0x1000003 | SWT.MOD1, text, settings);
            new SelectLineStartKeyHandler(0x1000003 | SWT.MOD1 | SWT.MOD2, text, settings);
        }
    }

    private SelectLineStartKeyHandler(int keyCode_, QStyledText text, TextEditOptions settings) {
        this.settings = settings;
        this.keyCode = keyCode_;
        // Binding in the constructor is why install can discard the new handlers.
        text.bindAction(keyCode_, this);
    }

    @Override
    protected boolean requiresEditable() {
        return false;
    }

    @Override
    protected void execute(StyledText t) {
        if (this.keyCode == 16777223) {
            // Without case-aware, the key maps to a fixed action code and moveToLineStart is
            // skipped.
            if (!this.settings.isCaseAware()) {
                t.invokeAction(17039367);
            } else {
                moveToLineStart(t, false);
            }
        } else if (this.keyCode == 16908295) {
            if (!this.settings.isCaseAware()) {
                t.invokeAction(17170439);
            } else {
                moveToLineStart(t, true);
            }
        } else if (this.keyCode == 16777224) {
            // These two keys never reach moveToLineStart; case-aware only swaps the action code.
            int action = 17039368;
            if (this.settings.isCaseAware()) {
                action = 16777224;
            }
            t.invokeAction(action);
        } else if (this.keyCode == 16908296) {
            int action2 = 17170440;
            if (this.settings.isCaseAware()) {
                action2 = 16908296;
            }
            t.invokeAction(action2);
        } else if (this.keyCode == (0x1000003 | SWT.MOD1)) {
            moveToLineStart(t, false);
        } else if (this.keyCode == (0x1000003 | SWT.MOD1 | SWT.MOD2)) {
            moveToLineStart(t, true);
        }
    }

    private void moveToLineStart(StyledText text, boolean selection) {
        // Without selection-aware, the action code is chosen from case-aware and the selection
        // flag and run directly.
        if (!this.settings.isSelectionAware()) {
            int action;
            if (this.settings.isCaseAware()) {
                action = selection ? 16908295 : 16777223;
            } else {
                action = selection ? 17170439 : 17039367;
            }
            text.invokeAction(action);
            return;
        }
        int caret = text.getCaretOffset();
        int lineIndex = text.getLineAtOffset(caret);
        String line = text.getLine(lineIndex);
        int indentSize = 0;
        // Counts leading blank characters; a blank-only line yields its full length.
        while (indentSize < line.length() && StyledTextLines.isBlank(line.charAt(indentSize))) {
            indentSize++;
        }
        int lineOffset = text.getOffsetAtLine(lineIndex);
        int newCaret = indentSize + lineOffset;
        // A caret after column 0 and up to the first non-blank jumps to column 0 instead: for a
        // line at 100 with indent 4, caret 103 goes to 100 and caret 110 goes to 104.
        if (caret > lineOffset && caret <= newCaret) {
            newCaret = lineOffset;
        }
        int selectionstart = newCaret;
        if (selection) {
            Point selection2 = text.getSelection();
            // The selection end that is not at the caret stays as anchor, so the selection runs
            // from it to newCaret.
            selectionstart = selection2.x == caret ? selection2.y : selection2.x;
        }
        // Without selection, the anchor equals newCaret, leaving an empty selection at the new
        // caret.
        text.setSelection(selectionstart, newCaret);
    }
}
