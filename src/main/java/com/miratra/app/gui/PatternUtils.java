/*
 * Forwards to Patterns.normalize, so both give the same result for the same input, including an
 * empty string for null.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PatternUtils {
  private PatternUtils() {
  }

  /**
   * See {@link Patterns#normalize}.
   */
  @NotNull
  public static String normalize(@Nullable String patterns) {
    return Patterns.normalize(patterns);
  }
}
