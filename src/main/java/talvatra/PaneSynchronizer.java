package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the panes of a compare view scrolled to each other: the pane the user scrolls is tracked
 * and the others follow it. Following stops while paused, for example while the view is resized,
 * and resumes with reset.
 */
public class PaneSynchronizer extends BlockAligner {
  private boolean paused;
  /**
   * The pane last tracked while paused; the others are aligned to it when following resumes.
   */
  private BasePane pending;

  public PaneSynchronizer(@NotNull ScrollPane scrollPane, @NotNull List panes) {
    super(scrollPane, panes);
  }

  public final void track(@NotNull BasePane pane) {
    if (this.paused) {
      this.pending = pane;
      return;
    }
    alignBlock(pane);
  }

  public final void pause() {
    this.paused = true;
  }

  /**
   * Resumes following and aligns the panes to the one tracked while paused, if any.
   */
  public final void reset() {
    this.paused = false;
    flush();
    focusActive();
  }

  /**
   * Aligns the panes to the one tracked while paused, then forgets it.
   */
  public final void flush() {
    BasePane pane = this.pending;
    this.pending = null;
    if (pane != null && !pane.isDisposed()) {
      alignBlock(pane);
    }
  }
}
