/*
 * Builds the fallback name matcher source through MatcherSourceFactory. The caller chooses
 * substring or prefix matching and case sensitivity; the other two MatchOptions flags stay false.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The default matcher source of name filters, used when no workspace supplies one.
 */
public final class PatternMatcherFactory {
    private PatternMatcherFactory() {
    }

    /**
     * @param anywhere   true to find the pattern anywhere in a name, false to match only its start
     * @param ignoreCase whether names are compared case-insensitively
     */
    @NotNull
    public static MatcherSource create(boolean anywhere, boolean ignoreCase) {
        return MatcherSourceFactory.create(anywhere, new MatchOptions(false, false, ignoreCase));
    }
}
