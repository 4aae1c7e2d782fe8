/*
 * The pattern string is trimmed once. A path pattern is compiled to a regex at construction, while
 * a name pattern is checked segment by segment with GlobMatcher.matches2 at match time. Both the
 * pattern and each tested path have the platform separator turned into "/", so paths with
 * backslashes match the same patterns.
 */
package talvatra;

import java.io.File;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * One pattern of the file monitor's exclude setting. A name pattern is matched against each name
 * along a path, so "build" excludes every directory named build and everything below it. A path
 * pattern is matched against the whole path, with "**" standing for any number of directories,
 * "*" for any characters within one name and "?" for one character.
 */
final class ExcludePattern {
  @NotNull
  private final String pattern;
  private final boolean namePattern;
  /**
   * Null for name patterns; matches reads it only when namePattern is false.
   */
  private final Pattern pathRegex;

  ExcludePattern(@NotNull String pattern, boolean namePattern) {
    this.pattern = pattern.trim();
    this.namePattern = namePattern;
    this.pathRegex = namePattern ? null : toPathRegex(normalize(this.pattern));
  }

  public boolean matches(@NotNull String path) {
    final String normalized = normalize(path);
    if (!namePattern) {
      return pathRegex.matcher(normalized).matches();
    }
    for (String name : normalized.split("/")) {
      // Empty segments, from a leading, doubled or trailing slash, are skipped.
      if (!name.isEmpty() && GlobMatcher.matches2(pattern, name)) {
        return true;
      }
    }
    return false;
  }

  @NotNull
  private static String normalize(@NotNull String path) {
    return path.replace(File.separatorChar, '/');
  }

  @NotNull
  private static Pattern toPathRegex(@NotNull String glob) {
    final StringBuilder regex = new StringBuilder();
    for (int i = 0; i < glob.length(); i++) {
      final char c = glob.charAt(i);
      if (c == '*') {
        // Two stars become ".*", and i skips the second star. Three stars in a row give ".*"
        // followed by "[^/]*".
        if (i + 1 < glob.length() && glob.charAt(i + 1) == '*') {
          regex.append(".*");
          i++;
        } else {
          regex.append("[^/]*");
        }
      } else if (c == '?') {
        regex.append("[^/]");
      } else {
        // Every other character is quoted on its own, so regex characters such as "." or "(" match
        // literally.
        regex.append(Pattern.quote(String.valueOf(c)));
      }
    }
    return Pattern.compile(regex.toString());
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ExcludePattern && pattern.equals(((ExcludePattern) o).pattern) && namePattern == ((ExcludePattern) o).namePattern;
  }

  @Override
  public int hashCode() {
    // Uses only the pattern string. That is consistent with equals, since equal objects always
    // share it.
    return pattern.hashCode();
  }

  @Override
  public String toString() {
    return pattern;
  }
}
