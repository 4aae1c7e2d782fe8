/*
 * Listens only to resize events, ignoring moves, and works entirely through the owner view's
 * fields and methods.
 */
package talvatra;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * Resizing the compare view's container refreshes the layout markers and then reapplies the
 * highlights of both panes.
 */
class ContainerResizeListener extends ControlAdapter {
  /**
   * Its layoutUpdater field is read directly on each resize, so it has to be set before the first
   * resize arrives.
   */
  final TextCompareView owner;

  ContainerResizeListener(TextCompareView owner) {
    this.owner = owner;
  }

  @Override
  public void controlResized(final ControlEvent e) {
    owner.layoutUpdater.refresh();
    owner.updateHighlights();
  }
}
