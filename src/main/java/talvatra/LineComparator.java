/*
 * Answers whether two lines match, in one of three modes chosen by the constructor. A
 * LineTokenizer compares pooled ids, a DiffSource compares tokens with equals, and the options
 * mode compares normalized strings. Each constructor sets exactly one of the three fields and
 * leaves the other two null. The indexed isEqual tries the tokenizer before the source.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Equality of lines or tokens. Over a DiffSource the tokens must be equal; over a LineTokenizer the
 * line ids. Plain strings are compared after normalizing them with the given options.
 */
public final class LineComparator implements RightSequence {
    private final DiffSource source;
    private final LineTokenizer tokenizer;
    private final MatchOptions options;

    public LineComparator(@NotNull DiffSource source) {
        this.source = source;
        this.tokenizer = null;
        this.options = null;
    }

    public LineComparator(@NotNull LineTokenizer tokenizer) {
        this.source = null;
        this.tokenizer = tokenizer;
        this.options = null;
    }

    /**
     * trimWhitespace ignores whitespace at the ends of the lines, ignoreWhitespace its amount
     * between words.
     */
    public LineComparator(boolean ignoreWhitespace, boolean trimWhitespace, boolean ignoreCase) {
        this.source = null;
        this.tokenizer = null;
        this.options = new MatchOptions(trimWhitespace, ignoreWhitespace, ignoreCase);
    }

    /**
     * Indexes point into the left and right sequences. An instance built from options alone has
     * neither sequence, so this overload throws.
     */
    @Override
    public boolean isEqual(int indexA, int indexB) {
        if (tokenizer != null) {
            // The tokenizer gives equal texts equal ids, so this is a single int comparison, with
            // no string compare.
            return tokenizer.getLeftId(indexA) == tokenizer.getRightId(indexB);
        }
        if (source != null) {
            return source.getLeftLine(indexA).equals(source.getRightLine(indexB));
        }
        throw new IllegalStateException("no sequences to compare");
    }

    public boolean isEqual(@NotNull String line1, @NotNull String line2) {
        // An instance built on a tokenizer or a source has no options. For it, a MatchOptions with
        // all three flags false is made on each call, and both strings still pass through
        // normalize.
        MatchOptions matchOptions = options != null ? options : new MatchOptions(false, false, false);
        return matchOptions.normalize(line1).equals(matchOptions.normalize(line2));
    }
}
