/*
 * SWT layout for a SashLayoutPane: two side panes split the width around a middle control that is
 * horizontalGap wide, and an optional extra control spans the full width below them. computeSize
 * adds up the widths and takes the tallest column. layout places the controls and records the
 * separator band in the owner's separatorTop and separatorBottom, or -1 in both when the bottom
 * area is hidden.
 */
package talvatra;

import com.miratra.app.gui.ControlSizes;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

class ThreePaneLayout extends Layout {

  final int horizontalGap;
  final int verticalGap;
  final SashLayoutPane owner;

  ThreePaneLayout(SashLayoutPane owner, int horizontalGap, int verticalGap) {
    super();
    this.owner = owner;

    this.horizontalGap = horizontalGap;
    this.verticalGap = verticalGap;
  }

  @Override
  protected Point computeSize(Composite composite, int wHint, int hHint, boolean changed) {
    Point topSize = ControlSizes.computeSize(owner.topControl, changed);
    Point middleSize = ControlSizes.computeSize(owner.middleControl, changed);
    Point bottomSize = ControlSizes.computeSize(owner.bottomControl, changed);
    Point extraSize = ControlSizes.computeSize(owner.extraControl, changed);

    {
      int leftWidth = topSize.x;
      int rightWidth = bottomSize.x;

      int width = leftWidth + horizontalGap + rightWidth;
      // Height is the greatest of three: the middle control plus the top and bottom margins, the
      // top control, and the bottom control.
      int height = NumberUtils.maxOfThree(middleSize.y + owner.minTopHeight + owner.minBottomHeight, topSize.y, bottomSize.y);

      // The extra height and the gap are always added here, even though layout hides the extra
      // control when bottomVisible is false.
      return new Point(width, height + extraSize.y + verticalGap);
    }
  }

  @Override
  protected void layout(Composite composite, boolean flushCache) {
    Point parentSize = composite.getSize();
    Point extraSizePoint = ControlSizes.computeSize(owner.extraControl, flushCache);
    int extraHeight = extraSizePoint.y;
    int effectiveHeight = parentSize.y;

    if (owner.bottomVisible) {
      // Room for the bottom strip and the gap is taken from the pane height; for example, 500 high
      // with an extra of 40 and a gap of 5 leaves 455.
      effectiveHeight = Math.max(0, effectiveHeight - extraHeight - verticalGap);
    }

    // The middle control is inset by minTopHeight at the top and minBottomHeight at the bottom,
    // clamped at zero.
    int middleHeight = Math.max(0, effectiveHeight - owner.minTopHeight - owner.minBottomHeight);

    int sashWidth = horizontalGap;
    int totalWidth = parentSize.x;
    // Width is split evenly after the sash, with any odd pixel going right: 802 wide with a 5 sash
    // gives 398 left and 399 right.
    int leftPaneWidth = Math.max(0, (totalWidth - sashWidth) / 2);
    int rightPaneWidth = Math.max(0, totalWidth - sashWidth - leftPaneWidth);

    owner.topControl.setBounds(0, 0, leftPaneWidth, effectiveHeight);
    owner.middleControl.setBounds(leftPaneWidth, owner.minTopHeight, sashWidth, middleHeight);
    owner.bottomControl.setBounds(leftPaneWidth + sashWidth, 0, rightPaneWidth, effectiveHeight);

    if (owner.bottomVisible) {
      int extraTop = effectiveHeight;
      // The extra control sits one pixel below the panes, and the separator band runs from
      // effectiveHeight to one pixel past the extra control's height.
      owner.separatorTop = extraTop;

      owner.extraControl.setBounds(0, extraTop + 1, parentSize.x, extraHeight);
      owner.separatorBottom = owner.separatorTop + extraHeight + 1;
      owner.extraControl.setVisible(true);
    } else {
      owner.separatorTop = -1;
      owner.separatorBottom = -1;
      owner.extraControl.setVisible(false);
    }
  }
}
