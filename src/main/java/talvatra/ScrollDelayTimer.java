package talvatra;

import org.eclipse.swt.widgets.Widget;

/**
 * Calls back the owning {@link SelectionScroller} on each tick unless the tree has been disposed.
 */
class ScrollDelayTimer extends com.miratra.app.gui.SwtTimer
{
  final TreeViewBase tree;
  final SelectionScroller owner;

  ScrollDelayTimer(final SelectionScroller owner, final int ms, final boolean repeat, final Widget target, TreeViewBase treeView)
  {
    super(ms, repeat, target);

    this.owner = owner;
    this.tree = treeView;
  }

  @Override
  protected void onTimer()
  {
    // Ticks after the tree is disposed are ignored instead of reaching the owner.
    if (this.tree.isDisposed())
    {
      return;
    }

    this.owner.deselect();
  }
}
