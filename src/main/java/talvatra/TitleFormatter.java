/*
 * Builds the two pane titles of a comparison by appending a side's label, in parentheses, to the
 * compared file's path. Both labels are fixed at construction, so every comparison formatted by
 * one instance gets the same pair of labels.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the titles of the two sides of a file comparison from the file's path and a fixed label
 * per side, e.g. "trunk/a.txt (Before 120)" and "trunk/a.txt (120)".
 */
public final class TitleFormatter {
  @NotNull
  private final String leftLabel;
  @NotNull
  private final String rightLabel;

  public TitleFormatter(@NotNull String leftLabel, @NotNull String rightLabel) {
    this.leftLabel = leftLabel;
    this.rightLabel = rightLabel;
  }

  @NotNull
  public String getLeftTitle(@NotNull ComparedFile comparison) {
    return format(comparison, leftLabel);
  }

  @NotNull
  public String getRightTitle(@NotNull ComparedFile comparison) {
    return format(comparison, rightLabel);
  }

  @NotNull
  private static String format(@NotNull ComparedFile comparison, @NotNull String label) {
    // Only the path string of the comparison is used, and the label is inserted exactly as given.
    return comparison.getPath().getPath() + " (" + label + ")";
  }
}
