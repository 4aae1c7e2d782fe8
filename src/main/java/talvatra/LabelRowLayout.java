/*
 * Lays out the two children of a LabeledDecorator's container on one row, the label first and the
 * wrapped body second. The preferred size is the sum of both preferred widths, even while the
 * label is hidden, and the larger of the two heights. When the label is visible it gets its
 * preferred size against the right edge, vertically centered, and the body is placed at the client
 * area's origin with the label's x as its width; when hidden, the body is given the client area's
 * extent.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

import com.miratra.app.gui.SizeUtils;

class LabelRowLayout extends Layout {
    final LabeledDecorator owner;

    LabelRowLayout(final LabeledDecorator owner) {
        this.owner = owner;
    }

    protected Point computeSize(final Composite composite, final int hint, final int i1,
                                final boolean b) {
        Log2.assertTrue(composite == owner.container);

        final Control[] childs = owner.container.getChildren();
        // Exactly two children are required, so any other count, including a container not yet
        // holding its body, throws.
        if (childs.length != 2) {
            throw new BugException("not more than 2 childs supported");
        }

        final Point result = new Point(0, 0);

        for (final Control child : childs) {
            final Point prefs = SizeUtils.getPreferredSize(child);
            result.x += prefs.x;
            result.y = Math.max(result.y, prefs.y);
        }

        return result;
    }

    protected void layout(final Composite composite, final boolean b) {
        Log2.assertTrue(composite == owner.container);

        final Control[] childs = owner.container.getChildren();
        if (childs.length != 2) {
            throw new BugException("not more than 2 childs supported");
        }

        Log2.assertTrue(childs[0] == owner.label);
        final Control body = childs[1];

        final Rectangle bounds = composite.getClientArea();

        final boolean showMarker = owner.label.getVisible();
        if (showMarker) {
            final Point bubblePrefs = SizeUtils.getPreferredSize(owner.label);
            final int bubbleWidth = bubblePrefs.x;
            final int bubbleHeight = bubblePrefs.y;

            final int bubbleX = bounds.x + bounds.width - bubbleWidth;
            // Example: a client area 100 high at y 0 with a label 16 high gives 0 + (100 - 16) / 2
            // = 42.
            final int bubbleY = bounds.y + (bounds.height - bubbleHeight) / 2;

            owner.label.setBounds(bubbleX, bubbleY, bubbleWidth, bubbleHeight);

            body.setBounds(bounds.x, bounds.y, bubbleX, bounds.y + bounds.height);
        } else {
            body.setBounds(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height);
        }
    }

}
