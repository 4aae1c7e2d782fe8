/*
 * Turns a user's list of file patterns, separated by commas or semicolons, into one
 * comma-separated string.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Patterns {
  private Patterns() {
  }

  /**
   * A list of file patterns separated by commas or semicolons in the form "*.png,*.jpg": the
   * patterns trimmed, empty ones dropped, joined by commas.
   */
  @NotNull
  public static String normalize(@Nullable String patterns) {
    if (patterns == null) {
      return "";
    }
    final StringBuilder result = new StringBuilder();
    // Splits on either separator. For example, " *.png ;; *.jpg, " gives "*.png,*.jpg"; an
    // all-blank input gives the empty string.
    for (String pattern : patterns.split("[,;]")) {
      final String trimmed = pattern.trim();
      if (trimmed.isEmpty()) {
        continue;
      }
      // A comma goes only before the second and later kept patterns, so none leads or trails.
      if (result.length() > 0) {
        result.append(',');
      }
      result.append(trimmed);
    }
    return result.toString();
  }
}
