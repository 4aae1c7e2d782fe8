/*
 * A menu action, labelled with the replacement text, that swaps a fixed range of a StyledText for
 * that text and places the caret after it.
 */
package talvatra;

import org.eclipse.swt.custom.StyledText;

final class ReplaceTextRangeItem
extends Action2 {
    private final StyledText text;
    private final int start;
    private final int end;
    private final String replacement;

    public ReplaceTextRangeItem(StyledText styledText, int n, int n2, String string) {
        if (styledText == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The range must be non-empty, with end strictly after start.
        Log2.assertTrue(n2 > n);
        this.text = styledText;
        this.start = n;
        this.end = n2;
        this.replacement = string;
        this.setText(string);
    }

    @Override
    protected void execute() {
        // The length is end minus start; for start 4, end 9 and replacement "cat", five characters
        // are replaced.
        this.text.replaceTextRange(this.start, this.end - this.start, this.replacement);
        // In that example the caret lands at 4 + 3 = 7, right after the inserted text.
        this.text.setCaretOffset(this.start + this.replacement.length());
    }
}
