/*
 * Holds the shared part of a band colorer: the name returned by toString and a refresh that
 * repaints the band control. The subclass supplies the control, the partner line of each change,
 * the two panes and the colors for each line kind on each side.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Colors the bands that join each change of the left pane of a two-way compare view with its
 * partner in the right pane. A subclass names the panes, the partner of a change on either side
 * and the color of each kind of change on either side.
 */
abstract class ColorProviderBase {
  private final String name;

  protected ColorProviderBase(@NotNull String name) {
    this.name = name;
  }

  /**
   * The control between the panes that shows the bands; null while it is hidden.
   */
  protected abstract Object getModel();

  protected abstract ContainedItem getLeftLine(ContainedItem line);

  protected abstract ContainedItem getRightLine(ContainedItem line);

  protected abstract BasePane getLeftBase();

  protected abstract BasePane getRightBase();

  protected abstract Color getLeftColor(LineKind kind);

  protected abstract Color getRightColor(LineKind kind);

  /**
   * Repaints the bands after the panes scrolled, were resized or changed.
   */
  public final void refresh() {
    Object model = getModel();
    // Anything other than a live Control is skipped, including null while the control is hidden
    // and a disposed widget, since SWT throws when a disposed widget is redrawn.
    if (model instanceof Control && !((Control) model).isDisposed()) {
      ((Control) model).redraw();
    }
  }

  @Override
  public String toString() {
    return this.name;
  }
}
