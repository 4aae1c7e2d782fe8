/*
 * Provides matcher sources. Both default methods, getMatcherSource and getSource, return the
 * source from createMatcherSource() without arguments and never the wrapped variant.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the matchers that filter names against a pattern the user typed.
 */
public interface Workspace extends MatcherSourceProvider {
    @NotNull
    MatcherSource createMatcherSource();

    /**
     * The matcher source for patterns; wrapped asks for one that also matches inside names.
     */
    @NotNull
    MatcherSource createMatcherSource(boolean wrapped);

    @NotNull
    default MatcherSource getMatcherSource() {
        return createMatcherSource();
    }

    @NotNull
    @Override
    default MatcherSource getSource() {
        return createMatcherSource();
    }
}
