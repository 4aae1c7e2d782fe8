/*
 * Building the controller adds its label to the bar at once, so the label's place follows from
 * where construction falls in the builder's left-to-right order. The label stays empty until the
 * listener is first called.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the caret position of a view in a status bar: one label added to the bar's builder, kept
 * up to date by the listener that getListener gives.
 */
final class StatusBarController {
  /**
   * Key under which the position text is set on the value label.
   */
  private static final String POSITION_KEY = "position";

  @NotNull
  private final KeyedValueTarget positionLabel;
  @NotNull
  private final CaretListener listener;

  StatusBarController(@NotNull StatusBarBuilder builder) {
    this.positionLabel = builder.createValueLabel("");
    // The view reports zero-based positions; the bar shows them one-based, e.g. "3:1" for the
    // first column of the third line.
    this.listener = (line, column) -> positionLabel.setKeyedValue(POSITION_KEY, (line + 1) + ":" + (column + 1));
  }

  @NotNull
  public CaretListener getListener() {
    return listener;
  }
}
