/*
 * Splits its client area between the first two visible children. The constructor turns the scroll
 * bits into a direction, the setters store the share and relayout, and SplitLayout reads them on
 * every pass. Once setWeight has been called, any later share is taken of the leftover space
 * instead of the whole length.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Splits its area between two children, side by side (style with SWT.H_SCROLL) or stacked (style
 * with SWT.V_SCROLL). The ratio is the first child's share of the space; the second child takes the
 * rest. The scroll flags only choose the direction: the panel itself never scrolls.
 */
public class FlatPanel extends Composite {
  private final boolean horizontal;
  private double ratio = 0.5;
  private boolean stretchable;
  private boolean weighted;

  public FlatPanel(Composite parent, int style) {
    // Only H_SCROLL means side by side; a style with neither bit stacks the children, as V_SCROLL
    // does.
    super(parent, style & ~(SWT.H_SCROLL | SWT.V_SCROLL));
    this.horizontal = (style & SWT.H_SCROLL) != 0;
    setLayout(new SplitLayout());
  }

  /**
   * Sets the first child's share, between 0 and 1.
   */
  public void setRatio(double ratio) {
    // Out-of-range values are clamped, so 1.4 gives the first child everything; layout(true)
    // applies the share at once.
    this.ratio = Math.max(0, Math.min(1, ratio));
    layout(true);
  }

  /**
   * Sets the first child's share of the space left over after both children's preferred sizes
   * (1 gives all of it to the first child, the second keeps its preferred size).
   */
  public void setWeight(double weight) {
    // weighted is never reset, so later setRatio or setSplitRatio calls set the weight too.
    weighted = true;
    setRatio(weight);
  }

  public void setSplitRatio(double ratio) {
    setRatio(ratio);
  }

  /**
   * When stretchable, the preferred size is no larger than the children need along the split
   * axis, so the panel takes what the parent gives it instead of forcing its own size.
   */
  void setStretchable(boolean stretchable) {
    // Doesn't relayout; the value counts from the next size computation.
    this.stretchable = stretchable;
  }

  private final class SplitLayout extends Layout {

    @Override
    protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
      int along = 0;
      int across = 0;
      for (Control child : getChildren()) {
        if (!child.getVisible()) {
          continue;
        }
        final Point size = child.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
        // When not stretchable, preferred lengths add up, so 120 and 80 give 200; when
        // stretchable, the larger one is kept, here 120.
        along = stretchable ? Math.max(along, horizontal ? size.x : size.y) : along + (horizontal ? size.x : size.y);
        across = Math.max(across, horizontal ? size.y : size.x);
      }
      final Point result = horizontal ? new Point(along, across) : new Point(across, along);
      if (wHint != SWT.DEFAULT) {
        result.x = wHint;
      }
      if (hHint != SWT.DEFAULT) {
        result.y = hHint;
      }
      return result;
    }

    @Override
    protected void layout(Composite composite, boolean flushCache) {
      final Rectangle area = getClientArea();
      final Control[] children = getChildren();
      final int count = countVisible(children);
      final int total = horizontal ? area.width : area.height;
      // A lone visible child takes the whole length; 301 pixels at 0.5 give the first child
      // round(150.5) = 151 and the second 150.
      int first = count < 2 ? total : (int) Math.round(total * ratio);
      if (count >= 2 && weighted) {
        final int[] preferred = new int[2];
        int n = 0;
        for (Control child : children) {
          if (child.getVisible() && n < 2) {
            final Point size = child.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
            preferred[n++] = horizontal ? size.x : size.y;
          }
        }
        // Preferred lengths come first, then a share of the rest: 500 pixels, preferred 100 and
        // 200, weight 0.5 give 100 + 100 = 200. When room is short the rest is negative and
        // shrinks the first child, clamped to 0..total.
        first = Math.max(0, Math.min(total, preferred[0] + (int) Math.round((total - preferred[0] - preferred[1]) * ratio)));
      }
      int offset = 0;
      int index = 0;
      for (Control child : children) {
        if (!child.getVisible()) {
          continue;
        }
        // Visible children past the second get zero length at the far end.
        final int size = index == 0 ? first : (index == 1 ? total - first : 0);
        if (horizontal) {
          child.setBounds(area.x + offset, area.y, size, area.height);
        } else {
          child.setBounds(area.x, area.y + offset, area.width, size);
        }
        offset += size;
        index++;
      }
    }

    private int countVisible(Control[] children) {
      int count = 0;
      for (Control child : children) {
        if (child.getVisible()) {
          count++;
        }
      }
      return count;
    }
  }
}
