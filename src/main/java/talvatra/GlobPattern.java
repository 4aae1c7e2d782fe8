/*
 * Adapts a glob string to CompiledMatcher. Nothing is compiled up front; each matches call passes
 * the glob and the text to GlobMatcher.matches2.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A glob such as "*.tar.gz", matched against whole names; {@link #toString()} gives the glob back.
 */
final class GlobPattern implements CompiledMatcher {

  @NotNull
  private final String glob;

  GlobPattern(@NotNull String glob) {
    this.glob = glob;
  }

  @Override
  public boolean matches(String text) {
    return GlobMatcher.matches2(glob, text);
  }

  @Override
  public String toString() {
    return glob;
  }
}
