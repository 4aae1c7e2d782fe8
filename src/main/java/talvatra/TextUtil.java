/*
 * Static shortcuts that forward to DialogMessages, StringUtils and TextWrapper, so label code
 * calls one class; only contains does its own work.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Small text helpers for labels and progress messages; the general string functions are those of
 * {@link StringUtils}.
 */
public final class TextUtil {

  private TextUtil() {
  }

  public static String withEllipsis(String text) {
    return DialogMessages.withEllipsis(text);
  }

  public static String withSpacedEllipsis(String text) {
    return DialogMessages.withSpacedEllipsis(text);
  }

  /**
   * A progress message reads as an unfinished action: the text followed by an ellipsis.
   */
  public static String toProgressText(String text) {
    // Gives exactly what withSpacedEllipsis gives for the same text.
    return DialogMessages.withSpacedEllipsis(text);
  }

  public static String trimToNull(@Nullable String s) {
    return StringUtils.trimToNull(s);
  }

  public static List<String> split(@Nullable String s, @NotNull String delimiters, boolean returnDelimiters) {
    return StringUtils.split(s, delimiters, returnDelimiters);
  }

  public static boolean contains(@Nullable String s, @NotNull String part) {
    // A null text contains nothing and gives false instead of throwing, unlike
    // TextHelper.contains, which requires a non-null text.
    return s != null && s.contains(part);
  }

  public static boolean containsChar(@Nullable String s, char c) {
    return StringUtils.containsChar(s, c);
  }

  public static String wrapAt(String s, int width) {
    // Delegates to TextWrapper.wrapAt with the width unchanged.
    return TextWrapper.wrapAt(s, width);
  }
}
