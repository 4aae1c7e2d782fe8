/*
 * A stateless singleton factory: every compile call builds a new WildcardMatcher from the pattern,
 * and the private constructor keeps INSTANCE the only object.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Compiles the typed pattern as a wildcard template that must match the whole text.
 */
final class BaseMatcherSource implements MatcherSource {
  public static final BaseMatcherSource INSTANCE = new BaseMatcherSource();

  private BaseMatcherSource() {
  }

  @NotNull
  @Override
  public CompiledMatcher compile(@NotNull String pattern) {
    return new WildcardMatcher(pattern);
  }
}
