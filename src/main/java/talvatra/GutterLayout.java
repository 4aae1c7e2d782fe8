/*
 * SWT Layout for an AbstractGutter's container; it ignores hints and the flush flag and delegates
 * preferred size to computeSize and placement to layoutChildren.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

class GutterLayout extends Layout {
    final AbstractGutter panel;

    GutterLayout(AbstractGutter abstractGutter) {
        this.panel = abstractGutter;
    }

    protected Point computeSize(Composite composite, int i0, int i1, boolean z) {
        return AbstractGutter.access$000(this.panel);
    }

    protected void layout(Composite composite, boolean z) {
        AbstractGutter.access$100(this.panel);
    }
}
