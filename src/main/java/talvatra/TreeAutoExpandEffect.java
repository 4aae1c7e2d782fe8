/*
 * Extends SWT's TreeDropTargetEffect with its own edge scrolling. When the scroll feedback bit is
 * requested, dragOver runs the hover logic with that bit cleared, so the base effect does not
 * scroll as well, then restores the original feedback. Hover state is a deadline plus the pointer
 * position. It is reset on enter, on leave and whenever the hover logic declines. previousItem and
 * nextItem walk the items in on-screen order, descending only into expanded items.
 */
package talvatra;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TreeDropTargetEffect;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Scrolls the tree by one item while dragging over its topmost or bottommost row, once the
 * pointer has rested there for 500ms.
 */
public final class TreeAutoExpandEffect extends TreeDropTargetEffect
{
  /**
   * Deadline in milliseconds (start time plus 500); 0 means no hover is in progress.
   */
  private long hoverStart;
  private Point hoverPoint;

  public TreeAutoExpandEffect(final Tree control)
  {
    super(control);

    if (control == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }

  @Override
  public void dragEnter(final DropTargetEvent event)
  {
    resetHover();

    super.dragEnter(event);
  }

  @Override
  public void dragLeave(final DropTargetEvent event)
  {
    resetHover();

    super.dragLeave(event);
  }

  @Override
  public void dragOver(final DropTargetEvent event)
  {
    final int feedback = event.feedback;

    // expandOnHover is only tried when scroll feedback was requested; a false result from it
    // restarts the hover wait.
    if ((feedback & DND.FEEDBACK_SCROLL) == 0 || !expandOnHover(event))
    {
      resetHover();
    }

    super.dragOver(event);
    // Restores the caller's feedback, because expandOnHover removed the scroll bit before
    // super.dragOver ran.
    event.feedback = feedback;
  }

  private boolean expandOnHover(final DropTargetEvent event)
  {
    // Without the scroll bit the base effect does no scrolling of its own during super.dragOver.
    event.feedback &= ~DND.FEEDBACK_SCROLL;

    final Tree tree = (Tree) getControl();
    final Point point = tree.toControl(event.x, event.y);
    final TreeItem item = itemAt(point);

    if (item == null)
    {
      return (false);
    }

    final long now = System.currentTimeMillis();

    // The first hover records the deadline and returns true, so dragOver keeps this state instead
    // of resetting it.
    if (this.hoverStart == 0)
    {
      /*
       * Start hovering.
       */
      this.hoverStart = now + 500L;
      this.hoverPoint = point;
      return (true);
    }

    // Before the deadline, any pointer movement returns false and dragOver resets the wait: a
    // hover at (10,5) followed by one at (10,6) starts over.
    if (now < this.hoverStart)
    {
      /*
       * Still waiting: keep waiting only while the pointer does not move.
       */
      return (Objects.equals(this.hoverPoint, point));
    }

    final Rectangle topBounds = item.getBounds();
    final Rectangle clientArea = tree.getClientArea();
    final TreeItem nextItem;

    // The edge bands are one item-height tall. With clientArea.y 0, height 300 and items 18 high,
    // y below 18 scrolls up and y above 282 scrolls down; anything between returns false.
    if (point.y < clientArea.y + topBounds.height)
    {
      /*
       * Up.
       */
      nextItem = previousItem(item);
    }
    else if (point.y > clientArea.y + clientArea.height - topBounds.height)
    {
      /*
       * Down.
       */
      nextItem = nextItem(item);
    }
    else
    {
      return (false);
    }

    if (nextItem == null)
    {
      return (false);
    }

    // The deadline is not reset after scrolling, so each later dragOver inside a band scrolls one
    // more item.
    tree.showItem(nextItem);
    tree.redraw();

    return (true);
  }

  private void resetHover()
  {
    this.hoverStart = 0;
    this.hoverPoint = null;
  }

  /**
   * Finds the row shown just above: the parent for a first child, otherwise the deepest visible
   * last descendant of the previous sibling. It gives null for the first top-level item.
   */
  private TreeItem previousItem(final TreeItem item)
  {
    final TreeItem parentItem = item.getParentItem();
    if (parentItem != null)
    {
      final int index = parentItem.indexOf(item);
      if (index == 0)
      {
        return (parentItem);
      }

      return (lastDescendant(parentItem.getItem(index - 1)));
    }

    final Tree tree = item.getParent();
    final int index = tree.indexOf(item);
    if (index == 0)
    {
      return (null);
    }

    return (lastDescendant(tree.getItem(index - 1)));
  }

  /**
   * Follows last children down only through expanded items, giving the lowest row visible under
   * item.
   */
  private TreeItem lastDescendant(final TreeItem item)
  {
    if (!item.getExpanded())
    {
      return (item);
    }

    final int itemCount = item.getItemCount();
    if (itemCount == 0)
    {
      return (item);
    }

    return (lastDescendant(item.getItem(itemCount - 1)));
  }

  /**
   * Finds the row shown just below: the first child of an expanded item with children, else the
   * next sibling of the nearest ancestor that has one. It gives null after the last top-level
   * item.
   */
  private TreeItem nextItem(final TreeItem item)
  {
    TreeItem currentItem = item;

    if (currentItem.getExpanded() && (currentItem.getItemCount() > 0))
    {
      return (currentItem.getItem(0));
    }

    while (true)
    {
      final TreeItem parentItem = currentItem.getParentItem();
      if (parentItem == null)
      {
        break;
      }

      final int index = parentItem.indexOf(currentItem) + 1;
      if (index < parentItem.getItemCount())
      {
        return (parentItem.getItem(index));
      }

      currentItem = parentItem;
    }

    final Tree tree = currentItem.getParent();
    final int index = tree.indexOf(currentItem) + 1;
    if (index >= tree.getItemCount())
    {
      return (null);
    }

    return (tree.getItem(index));
  }

  private TreeItem itemAt(final Point point)
  {
    final Tree tree = (Tree) getControl();
    final TreeItem item = tree.getItem(point);

    // If getItem found nothing and the tree lacks FULL_SELECTION, rows are scanned from the top
    // item by y alone, ignoring x.
    if (item != null || (tree.getStyle() & SWT.FULL_SELECTION) > 0)
    {
      return (item);
    }

    final Rectangle clientArea = tree.getClientArea();
    TreeItem iter = tree.getTopItem();

    while (iter != null)
    {
      final Rectangle iterBounds = iter.getBounds();
      if (point.y < iterBounds.y)
      {
        return (null);
      }
      else if (point.y < iterBounds.y + iterBounds.height)
      {
        return (iter);
      }
      else
      {
        // Stops the scan once a row reaches past the client area's height, since later rows are
        // off screen.
        if (iterBounds.y + iterBounds.height > clientArea.height)
        {
          break;
        }
      }

      iter = nextItem(iter);
    }

    return (null);
  }
}
