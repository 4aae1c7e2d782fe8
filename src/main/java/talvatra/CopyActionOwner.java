/*
 * Holds the clipboard text for a copy action in a nested context object, which the constructor
 * creates once and which is never replaced.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Owner of a copy action: its context holds the text the action copies to the clipboard.
 */
public class CopyActionOwner {
    @NotNull
    final CopyContext context;

    public CopyActionOwner(@NotNull String clipboardText) {
        this.context = new CopyContext(clipboardText);
    }

    /**
     * Immutable carrier of the text; its single field is final and visible within the package.
     */
    static final class CopyContext {
        @NotNull
        final String clipboardText;

        CopyContext(@NotNull String clipboardText) {
            this.clipboardText = clipboardText;
        }
    }
}
