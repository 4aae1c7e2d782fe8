/*
 * Stacks the top control, the sash and the bottom control vertically for a `SashLayoutPane`. It
 * splits the height by the pane's two weights and hides the extra control.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

class SashLayout extends Layout {

    final SashLayoutPane owner;

    SashLayout(SashLayoutPane owner) {
        this.owner = owner;
    }

    @Override
    protected Point computeSize(Composite parent, int wHint, int hHint, boolean alwaysReset) {
        Point topSize = com.miratra.app.gui.SizeHelper.preferredSize(this.owner.topControl, alwaysReset);
        Point sashSize = com.miratra.app.gui.SizeHelper.preferredSize(this.owner.sash, alwaysReset);
        Point bottomSize = com.miratra.app.gui.SizeHelper.preferredSize(this.owner.bottomControl, alwaysReset);
        // The width is the widest of the three. The height adds the top, the larger of the sash's
        // preferred height and the platform sash width, and the bottom.
        return new Point(MathUtil.maxOfThree(topSize.x, sashSize.x, bottomSize.x), topSize.y + Math.max(sashSize.y, com.miratra.app.gui.SashComposite.getSashWidth(parent)) + bottomSize.y);
    }

    @Override
    protected void layout(Composite parent, boolean alwaysReset) {
        Point size = parent.getSize();
        int sashWidth = com.miratra.app.gui.SashComposite.getSashWidth(parent);
        int available = Math.max(0, size.y - sashWidth);
        // For example, height 210, sash width 10 and weights 1 and 1 give 200 available, top 100
        // and bottom 100; weights 3 and 1 give top 150 and bottom 50. The two weights must not sum
        // to zero.
        int topHeight = available * this.owner.topWeight / (this.owner.topWeight + this.owner.bottomWeight);
        int bottomHeight = Math.max(0, available - topHeight);
        this.owner.topControl.setBounds(0, 0, size.x, topHeight);
        this.owner.sash.setBounds(0, topHeight, size.x, sashWidth);
        this.owner.bottomControl.setBounds(0, topHeight + sashWidth, size.x, bottomHeight);
        // The extra control is hidden every time this layout runs.
        this.owner.extraControl.setVisible(false);
    }
}
