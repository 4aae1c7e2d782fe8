/*
 * Gives the pane scrolling of BlockAligner the names track, pause, reset and flush. Each of the
 * first three delegates to one inherited method, and flush does nothing. The scroll pane and the
 * pane list go to the superclass. All four are final, so subclasses keep this mapping.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the panes of a compare view scrolled to each other: the pane the user scrolls is tracked
 * and the others follow it, a move of the shared scroll bar moves the panes to it (reset), and a
 * resize of the view sizes the shared scroll bar anew (pause).
 */
public class PaneSynchronizer extends BlockAligner {
  public PaneSynchronizer(@NotNull ScrollPane scrollPane, @NotNull List panes) {
    super(scrollPane, panes);
  }

  public final void track(@NotNull BasePane pane) {
    alignBlock(pane);
  }

  /**
   * Recomputes the anchor and the extents of the shared scroll bar for the panes' new height.
   */
  public final void pause() {
    focusActive();
  }

  /**
   * Aligns the panes to the position of the shared scroll bar.
   */
  public final void reset() {
    realign();
  }

  /**
   * Nothing is held back between calls, so nothing is left to align when the view is disposed.
   */
  public final void flush() {
  }
}
