/*
 * The implementations here normalize or compile the pattern once and return a matcher that is then
 * applied to many texts.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Turns the pattern typed by the user into a matcher.
 */
public interface MatcherSource {
    @NotNull
    CompiledMatcher compile(@NotNull String pattern);
}
