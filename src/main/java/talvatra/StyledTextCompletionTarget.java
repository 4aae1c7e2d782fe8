/*
 * Adapts a multi-line StyledText to CompletionTarget. Unlike the Text and Combo targets, the caret
 * context covers only the current line, and the popup position comes from the widget's Caret. Both
 * locating and inserting work through selection changes.
 */
package talvatra;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Caret;
import org.eclipse.swt.widgets.Control;

class StyledTextCompletionTarget implements CompletionTarget {

    final StyledText styledText;
    final AutoCompleter owner;

    StyledTextCompletionTarget(AutoCompleter completer, StyledText styledText) {
        this.owner = completer;
        this.styledText = styledText;
    }

    @Override
    public Control getControl() {
        StyledText styledText = this.styledText;
        if (styledText == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return styledText;
    }

    @Override
    public Token getCaretContext() {
        final int lineOffset = styledText.getCaretOffset();
        final int lineIndex = styledText.getLineAtOffset(lineOffset);
        final int lineStart = styledText.getOffsetAtLine(lineIndex);

        // getText(start, end) includes end, so lineStart to caret minus one is the text before the
        // caret on its line: line start 10 and caret 14 give four characters. At the line start
        // the empty string is used instead. The line start becomes the third Token value.
        final Token token = new Token(lineOffset, lineStart == lineOffset ? "" : styledText.getText(lineStart, lineOffset - 1), lineStart);
        if (token == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return token;
    }

    @Override
    public Point locateCaret(int from) {
        Point saved = styledText.getSelection();
        // The caret moves to from only so its location can be read; the saved selection is put
        // back right after.
        styledText.setSelection(from);

        Caret caret = styledText.getCaret();

        Point location = caret.getLocation();

        Point size = caret.getSize();
        // Adding the caret height puts the point below the line rather than on it.
        location.y += size.y;

        styledText.setSelection(saved);

        if (location == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return location;
    }

    @Override
    public void insertCompletion(String key, int commonPrefix, int endAt, int from) {
        if (key == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Selecting from to endAt and then inserting replaces that range. The final selection
        // covers the key after commonPrefix, e.g. 2 to 3 for key "abc" with prefix 2.
        styledText.setSelection(from, endAt);
        styledText.insert(key);
        styledText.setSelection(from + commonPrefix, from + key.length());
    }
}
