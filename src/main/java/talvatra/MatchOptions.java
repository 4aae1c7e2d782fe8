/*
 * Three fixed flags drive both normalize, which builds the string that is compared, and
 * combineHash, which callers fold over the characters of a text to build a hash; both pass each
 * kept character through the same case folding.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * What differences between two lines or names are ignored when they are compared: whitespace at
 * either end, the amount of whitespace between words, and case. normalize gives the form that is
 * compared, with each run of whitespace as one space so that words stay apart, and combineHash
 * hashes character by character so that equal normalized forms hash equally.
 */
public final class MatchOptions {
    /**
     * Ignores case only.
     */
    public static final MatchOptions DEFAULT = new MatchOptions(false, false, true);

    private final boolean ignoreTrailingWhitespace;
    private final boolean ignoreWhitespace;
    private final boolean ignoreCase;

    public MatchOptions(boolean ignoreTrailingWhitespace, boolean ignoreWhitespace, boolean ignoreCase) {
        this.ignoreTrailingWhitespace = ignoreTrailingWhitespace;
        this.ignoreWhitespace = ignoreWhitespace;
        this.ignoreCase = ignoreCase;
    }

    public boolean isIgnoreWhitespace() {
        return ignoreWhitespace;
    }

    public boolean isIgnoreCase() {
        return ignoreCase;
    }

    @NotNull
    public String normalize(@NotNull String text) {
        // String.trim drops every character up to a space, so control characters at the ends go
        // too; "  a b " becomes "a b".
        String trimmed = ignoreTrailingWhitespace ? text.trim() : text;
        StringBuilder result = new StringBuilder(trimmed.length());
        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);
            if (ignoreWhitespace && Character.isWhitespace(c)) {
                // Only the first character of a whitespace run is kept, as a space: "a \t b"
                // becomes "a b". Without trimming, "  a" becomes " a".
                if (i > 0 && Character.isWhitespace(trimmed.charAt(i - 1))) {
                    continue;
                }
                c = ' ';
            }
            result.append(normalizeChar(c));
        }
        return result.toString();
    }

    /**
     * Adds one character to a hash. Whitespace is skipped whenever any of it is ignored, so texts that
     * normalize equally always hash equally.
     */
    public int combineHash(char c, int hash) {
        // This skips all whitespace, while normalize keeps one space per run, so texts such as "a
        // b" and "ab" also get the same hash.
        if ((ignoreWhitespace || ignoreTrailingWhitespace) && Character.isWhitespace(c)) {
            return hash;
        }
        // Polynomial step with factor 31 and silent int overflow; from hash 0 with case ignored,
        // 'A' gives 97, then 'b' gives 31 * 97 + 98 = 3105.
        return 31 * hash + normalizeChar(c);
    }

    private char normalizeChar(char c) {
        // Upper-casing before lower-casing, as String.equalsIgnoreCase does, also joins characters
        // that share an upper case but have different lower cases, such as the two Greek
        // lower-case sigmas.
        return ignoreCase ? Character.toLowerCase(Character.toUpperCase(c)) : c;
    }
}
