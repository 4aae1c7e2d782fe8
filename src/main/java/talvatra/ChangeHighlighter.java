/*
 * Holds the pane side, line model and colour toolkit that a change highlight needs; the fields are
 * fixed at construction and visible throughout the package.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Marks the selected change of one pane of a two-way compare view, in the colors of the view.
 */
final class ChangeHighlighter implements Highlighter {
  final boolean leftSide;
  final LineModel lineModel;
  final Toolkit colors;

  ChangeHighlighter(boolean leftSide, @NotNull LineModel lineModel, @NotNull Toolkit colors) {
    this.leftSide = leftSide;
    this.lineModel = lineModel;
    this.colors = colors;
  }
}
