/*
 * Adapts a Combo's editable text to CompletionTarget. The caret context is the text before the
 * caret. The popup point is the caret location one text line lower. An accepted completion
 * replaces a range of the text and selects its typed-ahead tail.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;

class ComboCompletionTarget implements CompletionTarget {

    final Combo combo;
    final AutoCompleter owner;

    ComboCompletionTarget(AutoCompleter completer, Combo combo) {
        this.owner = completer;
        this.combo = combo;
    }

    @Override
    public Control getControl() {
        Combo combo = this.combo;
        if (combo == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return combo;
    }

    @Override
    public Token getCaretContext() {
        int offset = combo.getCaretPosition();
        // The third Token value is 0, where the StyledText target passes the start offset of the
        // caret's line.
        String text = combo.getText().substring(0, offset);
        Token token = new Token(offset, text, 0);
        if (token == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return token;
    }

    @Override
    public Point locateCaret(int from) {
        Point saved = combo.getSelection();
        combo.setSelection(new Point(from, from));
        Point location = combo.getCaretLocation();
        int lineHeight = combo.getTextHeight();
        // The point moves one text height down but never below the Combo's own height: caret y 3
        // plus height 15 gives 18, and a Combo 16 high caps it at 16.
        location.y = Math.min(location.y + lineHeight, combo.getSize().y);
        combo.setSelection(saved);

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
        String text = combo.getText();
        // endAt is exclusive: for text "abx", from 0, endAt 2 and key "abc", the result is "abcx".
        // With commonPrefix 2, the selection becomes 2 to 3 and covers only the added "c".
        combo.setText(text.substring(0, from) + key + text.substring(endAt));
        combo.setSelection(new Point(from + commonPrefix, from + key.length()));
    }
}
