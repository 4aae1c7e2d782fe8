/*
 * A canvas between two merge panes that takes its background from the toolkit's colors and keeps
 * the aligner it is given.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The strip between two panes of a three-way merge view, in which the changes joining the panes
 * are shown and picked; a picked change is applied through the applier.
 */
public final class OverviewRuler extends Canvas {
  private Aligner applier;

  public OverviewRuler(@NotNull Toolkit colors, @NotNull Composite parent) {
    // SWT.NO_BACKGROUND skips clearing before each paint, and SWT.DOUBLE_BUFFERED paints into a
    // buffer first.
    super(parent, SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);
    setBackground(colors.getBackground());
  }

  public void setApplier(@NotNull Aligner applier) {
    this.applier = applier;
  }
}
