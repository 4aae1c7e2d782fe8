/*
 * Line helpers for StyledText that work from the caret or an offset; spans are Points of start
 * offset and length, not start and end.
 */
package talvatra;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

public final class StyledTextLines {
    public static Point getCaretLineSpan(StyledText text) {
        int line = text.getLineAtOffset(text.getCaretOffset());
        int lineOffset = text.getOffsetAtLine(line);
        // The line text excludes its delimiter, so the span length does not count it.
        String lineText = text.getLine(line);
        return new Point(lineOffset, lineText.length());
    }

    public static Point getLineSpan(StyledText text, int line) {
        int lineOffset = text.getOffsetAtLine(line);
        String lineText = text.getLine(line);
        return new Point(lineOffset, lineText.length());
    }

    public static Point getLineSpanAtOffset(StyledText text, int offset) {
        return getLineSpan(text, text.getLineAtOffset(offset));
    }

    public static void selectCaretLine(StyledText text) {
        Point span = getCaretLineSpan(text);
        text.setSelectionRange(span.x, span.y);
    }

    public static void selectCaretLineWithNewline(StyledText text) {
        int line = text.getLineAtOffset(text.getCaretOffset());
        int lineOffset = text.getOffsetAtLine(line);
        int end;
        if(line == text.getLineCount() - 1) {
            end = text.getCharCount();
        } else {
            end = text.getOffsetAtLine(line + 1);
        }

        text.setSelection(lineOffset, end);
    }

    public static int getCaretLineIndex(StyledText text) {
        return text.getLineAtOffset(text.getCaretOffset());
    }

    public static boolean isBlank(char c) {
        // Only space (32) and tab (9) count as blank.
        return c == 32 || c == 9;
    }
}
