/*
 * Holds a non-null completion text and renders it into an ActionBuilder; subclasses may override
 * render and length but not equality.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;

/**
 * Value compared by text and exact class, so subclasses with equal text are not equal.
 */
public class CompletionItem {

    protected final String text;

    public CompletionItem(String value) {
        // A null value is rejected at once, so text is never null.
        if (value == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        text = value;
    }

    @Override
    public final int hashCode() {
        // Hashes the text only, which agrees with equals.
        return text.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        // Comparing getClass rather than using instanceof keeps equals symmetric between a base
        // item and a subclass item.
        if (obj != null && obj.getClass() == getClass()) {
            return text.equals(((CompletionItem) obj).text);
        }
        return false;
    }

    public final String getText() {
        return text;
    }

    public int length() {
        return text.length();
    }

    /**
     * The base form appends the text unchanged and does not use startAt.
     */
    public void render(int startAt, ActionBuilder builder) {
        if (builder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        builder.append(text);
    }
}
