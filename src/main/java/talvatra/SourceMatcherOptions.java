/*
 * Decorates another MatcherSource and changes only the pattern before delegating.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Lets a wildcard pattern match anywhere in the text: the pattern gets a '*' on each side that
 * lacks one, so "fix" is compiled as "*fix*" by the wrapped source.
 */
final class SourceMatcherOptions implements MatcherSource {
  @NotNull
  private final MatcherSource source;

  SourceMatcherOptions(@NotNull MatcherSource source) {
    this.source = source;
  }

  @NotNull
  @Override
  public CompiledMatcher compile(@NotNull String pattern) {
    String wrapped = pattern.startsWith("*") ? pattern : '*' + pattern;
    // An empty pattern becomes "*" in the first step and gets no second star, while "*a" becomes
    // "*a*".
    if (!wrapped.endsWith("*")) {
      wrapped += '*';
    }
    return source.compile(wrapped);
  }
}
