/*
 * Picks between the text matcher of MatcherSourceFactory, which ignores no whitespace, and a regex
 * source that compiles each typed pattern once into a java.util.regex pattern reused for every
 * text.
 */
package talvatra;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.jetbrains.annotations.NotNull;

/**
 * Matcher sources of the search fields, for plain text or regular expressions.
 */
final class MatcherFactory {
    private MatcherFactory() {
    }

    /**
     * @param regex      whether patterns are regular expressions; one that does not parse is
     *                   matched as plain text
     * @param anywhere   true to find the pattern anywhere in a text, false to match only its start
     * @param ignoreCase whether case is ignored
     */
    @NotNull
    public static MatcherSource create(boolean regex, final boolean anywhere, final boolean ignoreCase) {
        if (!regex) {
            // Plain text: only the case flag is taken from the arguments, and whitespace counts as
            // typed.
            return MatcherSourceFactory.create(anywhere, new MatchOptions(false, false, ignoreCase));
        }
        return pattern -> {
            // UNICODE_CASE extends case-insensitive matching beyond ASCII letters.
            final int flags = ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0;
            Pattern compiled;
            try {
                compiled = Pattern.compile(pattern, flags);
            } catch (PatternSyntaxException e) {
                // An unbalanced pattern such as "a(" is then searched for as the literal text
                // "a(", so compile never throws for bad syntax.
                compiled = Pattern.compile(Pattern.quote(pattern), flags);
            }
            final Pattern p = compiled;
            // lookingAt anchors at the start of the text but, unlike matches, need not cover all
            // of it; a null text never matches.
            return text -> text != null && (anywhere ? p.matcher(text).find() : p.matcher(text).lookingAt());
        };
    }
}
