/*
 * Built either around another source, to which compile is handed on unchanged, or around match
 * options. With options, the pattern is normalized once per compile and each text is normalized
 * again on every match.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The matcher source of search and filter fields: either it compiles through another source, or it
 * matches the pattern as text, compared in the form the match options normalize to, anywhere in the
 * text or only at its start. A null text, such as the message of a revision without one, matches
 * nothing.
 */
public final class MatcherSourceFactory implements MatcherSource {
    @Nullable
    private final MatcherSource delegate;
    @Nullable
    private final MatchOptions options;
    private final boolean anywhere;

    public MatcherSourceFactory(@NotNull MatcherSource delegate) {
        this.delegate = delegate;
        this.options = null;
        this.anywhere = true;
    }

    /**
     * The public options constructor always matches anywhere; create is the way to get start-only
     * matching.
     */
    public MatcherSourceFactory(@NotNull MatchOptions options) {
        this(true, options);
    }

    private MatcherSourceFactory(boolean anywhere, @NotNull MatchOptions options) {
        this.delegate = null;
        this.options = options;
        this.anywhere = anywhere;
    }

    /**
     * @param anywhere true to find the pattern anywhere in a text, false to match only its start
     */
    @NotNull
    public static MatcherSource create(boolean anywhere, @NotNull MatchOptions options) {
        return new MatcherSourceFactory(anywhere, options);
    }

    @NotNull
    @Override
    public CompiledMatcher compile(@NotNull String pattern) {
        if (delegate != null) {
            return delegate.compile(pattern);
        }
        // options is not null here, because only the delegate constructor leaves it null and that
        // case returned above.
        final MatchOptions matchOptions = options;
        final String normalizedPattern = matchOptions.normalize(pattern);
        return text -> {
            if (text == null) {
                return false;
            }
            String normalizedText = matchOptions.normalize(text);
            // With DEFAULT options the pattern "Fix" matches "bugfix" only when anywhere is true
            // and "fixed" either way; an empty pattern matches every non-null text.
            return anywhere ? normalizedText.contains(normalizedPattern) : normalizedText.startsWith(normalizedPattern);
        };
    }
}
