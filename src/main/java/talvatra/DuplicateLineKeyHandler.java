/*
 * Key handler for editable text that duplicates the selection or, with no selection, the caret
 * line, inserting the copy right before the original.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

final class DuplicateLineKeyHandler extends TextEditAction {

    public static void install(@NotNull QStyledText text) {
        text.bindAction(0x64 | SWT.MOD1, new DuplicateLineKeyHandler());
    }

    private DuplicateLineKeyHandler() {
    }

    @Override
    protected boolean requiresEditable() {
        return true;
    }

    @Override
    protected void execute(StyledText text) {
        Point span = StyledTextLines.getCaretLineSpan(text);
        boolean empty = text.getSelectionCount() == 0;
        // Zero span with nothing selected: a newline is inserted and the caret moves past it, so
        // caret 10 becomes 11.
        if (span.y == 0 && empty) {
            text.insert("\n");
            text.setCaretOffset(text.getCaretOffset() + 1);
            text.showSelection();
            return;
        }
        boolean adjustedSelection = false;
        // With no selection, the caret line is selected so its text can be copied.
        if (empty) {
            StyledTextLines.selectCaretLine(text);
            adjustedSelection = true;
        }
        Point selection = text.getSelection();
        String selectedText = text.getSelectionText();
        // Only a line selected here gets a newline appended, so the line text abc is inserted as
        // abc plus a line break.
        if (adjustedSelection) {
            selectedText = selectedText + "\n";
        }
        // Length 0 makes this a pure insertion at the selection start, leaving the original text
        // after the copy.
        text.replaceTextRange(selection.x, 0, selectedText);
        text.showSelection();
    }
}
