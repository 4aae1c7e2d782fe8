/*
 * Capitalises the first letter of a style's key to form its display name.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Display names of the syntax highlighting styles, e.g. "Keyword" for the style keyed "keyword".
 */
final class SyntaxKindNames {
    private SyntaxKindNames() {
    }

    @NotNull
    public static String displayName(@NotNull SyntaxStyle style) {
        final String key = style.getKey();
        // An empty key is returned unchanged, which keeps charAt(0) from throwing.
        return key.isEmpty() ? key : Character.toUpperCase(key.charAt(0)) + key.substring(1);
    }
}
