/*
 * Keeps a display name for toString and leaves the panes, highlighter, item mapping and colors to
 * subclasses. refresh is the only shared behavior: it asks the controls of both panes to redraw,
 * so new colors from getLeftColor and getRightColor show up.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Colors the changes that join two panes of a three-way merge view. A subclass names the two
 * panes, maps a change of one pane to its counterpart in the other and gives the color of each
 * kind of line on either side.
 */
abstract class MergeStyle {
  private final String name;

  protected MergeStyle(@NotNull String name) {
    this.name = name;
  }

  protected abstract Highlighter getHighlighter();

  protected abstract ContainedItem adaptLeft(ContainedItem item);

  protected abstract ContainedItem adaptRight(ContainedItem item);

  protected abstract BasePane getLeftDocument();

  protected abstract BasePane getRightDocument();

  protected abstract Color getLeftColor(LineKey type);

  protected abstract Color getRightColor(LineKey type);

  /**
   * Repaints both panes so their changes are drawn in the current colors.
   */
  public final void refresh() {
    redraw(getLeftDocument().getControl());
    redraw(getRightDocument().getControl());
  }

  private static void redraw(Control control) {
    // A missing or disposed control is skipped, since redrawing a disposed SWT widget throws.
    if (control != null && !control.isDisposed()) {
      control.redraw();
    }
  }

  @Override
  public String toString() {
    return this.name;
  }
}
