/*
 * Steps backward through a StyledText one character at a time; the offset sits just after the next
 * character to return, so it runs from at most the character count down to 0.
 */
package talvatra;

import org.eclipse.swt.custom.StyledText;

final class BackwardTextCursor {
    private final StyledText text;
    private int offset;

    public BackwardTextCursor(StyledText text) {
        this.text = text;
    }

    public BackwardTextCursor(StyledText text, int offset) {
        this(text);
        Log2.assertTrue(offset >= 0 && offset <= text.getCharCount());
        this.offset = offset;
    }

    public boolean hasPrevious() {
        return this.offset > 0;
    }

    /**
     * Callers must check hasPrevious first, since nothing here guards offset 0.
     */
    public char previousChar() {
        --this.offset;
        return this.text.getText(this.offset, this.offset).charAt(0);
    }

    public void setOffset(int offset) {
        // Accepts only offsets below the character count, unlike the constructor, which also
        // allows the end position.
        Log2.assertTrue(offset >= 0 && offset < this.text.getCharCount());
        this.offset = offset;
    }
}
