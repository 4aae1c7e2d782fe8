/*
 * Adapts an SWT Text to CompletionTarget, treating all text before the caret as context. It
 * locates the caret and inserts the same way the StyledText target does, with an extra offset for
 * single-line fields on macOS.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

import com.miratra.app.gui.SwtUtils;

class TextCompletionTarget implements CompletionTarget {

    final Text text;
    final AutoCompleter owner;

    TextCompletionTarget(AutoCompleter completer, Text text) {
        this.owner = completer;
        this.text = text;
    }

    @Override
    public Control getControl() {
        Text text = this.text;
        if (text == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return text;
    }

    @Override
    public Token getCaretContext() {
        int offset = text.getCaretPosition();
        // getText(0, offset - 1) includes its end, so it returns the characters before the caret:
        // caret 3 in "abcd" gives "abc". The third Token value is 0.
        Token token = new Token(offset, text.getText(0, offset - 1), 0);
        if (token == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return token;
    }

    @Override
    public Point locateCaret(int from) {
        Point saved = text.getSelection();
        text.setSelection(from);
        Point location = text.getCaretLocation();
        // Moving down one line height puts the popup under the line that contains from.
        location.y += text.getLineHeight();
        text.setSelection(saved);

        // Single-line fields on macOS get 4 more pixels, scaled by the control's DPI factor: 8 at
        // factor 2.
        if (SystemInfo.isMac() && ((text.getStyle() & SWT.SINGLE) != 0)) {
            location.y += 4 * SwtUtils.getDpiFactorOf(text);
        }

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
        // Replaces the range from to endAt with key, then selects the part of it after
        // commonPrefix.
        text.setSelection(from, endAt);
        text.insert(key);
        text.setSelection(from + commonPrefix, from + key.length());
    }
}
