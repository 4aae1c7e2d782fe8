package talvatra;

import org.eclipse.swt.graphics.Rectangle;

/**
 * Remembers a current {@link TreeNode2}, optionally scrolls the tree to it and lets a
 * {@link ScrollDelayTimer} call back on it.
 */
public final class SelectionScroller
{
  private final TreeViewBase tree;
  private final com.miratra.app.gui.SwtTimer scrollTimer;
  private final boolean autoReveal;
  private TreeNode2 selected;

  /**
   * Creates a scroller bound to the given tree.
   *
   * @param tree       the tree view to observe, must not be <code>null</code>
   * @param autoReveal whether a selection in the tree should be revealed
   */
  public SelectionScroller(final TreeViewBase tree, final boolean autoReveal)
  {
    if (tree == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    this.tree = tree;
    this.autoReveal = autoReveal;

    // Repeating 50ms timer. Each tick calls deselect, until it is stopped or the tree is disposed.
    this.scrollTimer = new ScrollDelayTimer(this, 50, true, tree.getTree(), tree);
  }

  /**
   * Makes the given node the current one, optionally scrolling the tree to it, and starts the timer.
   * A <code>null</code> node stops the timer.
   *
   * @param node the node to select, may be <code>null</code>
   */
  public void select(TreeNode2 node)
  {
    com.miratra.app.gui.SwtThreads.checkSwtThread();

    // The previous node is notified before being replaced, even when the same node is selected
    // again.
    deselect();
    this.selected = null;

    if (node == null)
    {
      this.scrollTimer.stop();
      return;
    }

    if (this.autoReveal)
    {
      final Rectangle bounds = this.tree.getNodeBounds(node);
      // A node with zero-height bounds is never scrolled to.
      if (bounds.height > 0)
      {
        final Rectangle bounds2 = this.tree.getTree().getClientArea();
        // Scroll only when the node starts below the top of the viewport.
        if (bounds.y <= bounds2.y)
        {
          /*
           * Node starts at or above the top of the viewport: do not scroll.
           */
        }
        else
        {
          /*
           * Node starts below the top of the viewport.
           */
          this.tree.scrollToNode(node);
        }
      }
    }

    this.selected = node;

    // The timer runs only while a node is current.
    this.scrollTimer.start();
  }

  /**
   * Notifies the current node, if any. Also called by {@link ScrollDelayTimer}.
   */
  void deselect()
  {
    com.miratra.app.gui.SwtThreads.checkSwtThread();

    // selected is not cleared here, so every tick notifies the same node again.
    if (this.selected != null)
    {
      this.selected.notifyRemoved();
    }
  }

}
