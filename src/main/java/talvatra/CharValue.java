/*
 * Parses a separator-delimited text into trimmed, non-empty patterns and tests paths or names
 * against them as globs.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A list of patterns kept as one text, split at a separator character; empty entries are
 * dropped. matches tests a path or name against the patterns as globs.
 */
public final class CharValue implements CompiledMatcher {
  private final List<String> values = new ArrayList<>();

  public CharValue(@NotNull String text, char separator) {
    // Pattern.quote makes the separator literal, so '.' or '|' split as written; " a; ;b " with
    // ';' yields [a, b].
    for (String value : text.split(java.util.regex.Pattern.quote(String.valueOf(separator)))) {
      String trimmed = value.trim();
      if (!trimmed.isEmpty()) {
        values.add(trimmed);
      }
    }
  }

  /**
   * The patterns joined by the given separator.
   */
  @NotNull
  public String join(char separator) {
    return String.join(String.valueOf(separator), values);
  }

  /**
   * Same as join: the text shown for editing.
   */
  @NotNull
  public String format(char separator) {
    return join(separator);
  }

  @NotNull
  public String[] toArray() {
    return values.toArray(new String[0]);
  }

  /**
   * True when a pattern matches the whole text or its last path segment.
   */
  @Override
  public boolean matches(String text) {
    String name = text;
    // Either slash kind counts: "src\\A.java" and "src/A.java" both give the name "A.java".
    int slash = Math.max(text.lastIndexOf('/'), text.lastIndexOf('\\'));
    if (slash >= 0) {
      name = text.substring(slash + 1);
    }
    for (String pattern : values) {
      // Each pattern is tried on the full text first, then on the bare name.
      if (GlobMatcher.matches2(pattern, text) || GlobMatcher.matches2(pattern, name)) {
        return true;
      }
    }
    return false;
  }
}
