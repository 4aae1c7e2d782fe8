/*
 * Steps forward through a StyledText one character at a time from a start offset; that offset may
 * equal the character count, in which case hasNext is false at once.
 */
package talvatra;

import org.eclipse.swt.custom.StyledText;

final class ForwardTextCursor {
    private final StyledText text;
    private int offset;

    /**
     * The only way to create a cursor; a null widget is rejected with IllegalArgumentException
     * before the offset is checked.
     */
    public static ForwardTextCursor of(StyledText text, int offset) {
        if(text == null) {
            String paramIndex = "0";
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{paramIndex}));
        } else {
            return new ForwardTextCursor(text, offset, 100);
        }
    }

    private ForwardTextCursor(StyledText text, int offset, int bufferSize) {
        Log2.assertTrue(offset >= 0 && offset <= text.getCharCount());
        this.text = text;
        this.offset = offset;
    }

    public boolean hasNext() {
        // True while a character remains at the current offset.
        return this.offset < this.text.getCharCount();
    }

    public char nextChar() {
        if(!this.hasNext()) {
            throw new IllegalArgumentException("No next character available");
        } else {
            // getText end is inclusive, so this fetches the single character at offset.
            char result = this.text.getText(this.offset, this.offset).charAt(0);
            // Advancing after the read leaves offset at the next unread character, so a cursor
            // started at 3 returns the character at 3 and then sits at 4.
            ++this.offset;
            return result;
        }
    }
}
