/*
 * Holds only the data one merge pane's highlighter needs: the merged flag, the pane's line model
 * and the Toolkit kept as colors. It adds no methods of its own.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Marks the selected change of one pane of a three-way merge view; merged is set for the pane
 * that shows the merge result.
 */
final class RangeHighlighter implements Highlighter {
  final boolean merged;
  final LineModel lineModel;
  final Toolkit colors;

  RangeHighlighter(boolean merged, @NotNull LineModel lineModel, @NotNull Toolkit colors) {
    this.merged = merged;
    this.lineModel = lineModel;
    this.colors = colors;
  }
}
