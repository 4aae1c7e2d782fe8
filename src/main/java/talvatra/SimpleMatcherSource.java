/*
 * A stateless singleton that adds a trailing wildcard and leaves the compiling to
 * BaseMatcherSource.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Compiles the typed pattern as a wildcard template that must match the start of the text: "ab?"
 * is treated as "ab?*".
 */
final class SimpleMatcherSource implements MatcherSource {
  public static final SimpleMatcherSource INSTANCE = new SimpleMatcherSource();

  private SimpleMatcherSource() {
  }

  @NotNull
  @Override
  public CompiledMatcher compile(@NotNull String pattern) {
    // A pattern already ending in '*' is passed unchanged, so "ab*" does not become "ab**".
    return BaseMatcherSource.INSTANCE.compile(pattern.endsWith("*") ? pattern : pattern + '*');
  }
}
