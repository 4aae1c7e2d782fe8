/*
 * Text column for the syntax list that shows each row object as its string and rejects null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class SyntaxNameConverter extends AbstractTextColumn {
    final SyntaxHighlightDialog owner;

    SyntaxNameConverter(SyntaxHighlightDialog owner, String header_) {
        super(header_);
        this.owner = owner;
    }

    @NotNull
    public String validate(@NotNull String text) {
        // This explicit check backs the @NotNull contract: a null raises IllegalArgumentException
        // naming argument 0.
        if (text == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return text;
    }

    @Override
    @NotNull
    public String getText(@NotNull Object element) {
        if (element == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Each row must be a String, else the cast throws ClassCastException.
        return this.validate((String) element);
    }
}
