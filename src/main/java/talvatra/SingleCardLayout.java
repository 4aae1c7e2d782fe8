/*
 * Default card layout for CardPanel: each child is positioned over the same client area, and only
 * the current one is left visible. The preferred size is the largest width and the largest height
 * over all children, taken separately. Until setCurrentCard is first called, layout makes the
 * first child current. After that, a null current hides every child.
 */
package talvatra;

import com.miratra.app.gui.LayoutUtils;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class SingleCardLayout
    extends CardLayout
{
    private final CardPanel card;
    private Control current;
    private boolean autoSelectFirst = true;

    public SingleCardLayout( CardPanel card )
    {
        this.card = card;
    }

    @Override
    public Point computeSize( Composite composite, int wHint, int hHint, boolean flushCache )
    {
        // For example, children of 100x20 and 60x40 give 100x40, and no children give 0x0.
        int maxW = 0;
        int maxH = 0;
        final Control[] children = composite.getChildren();
        for ( final Control control : children )
        {
            final Point size = LayoutUtils.computeSize( control, flushCache );
            maxW = Math.max( maxW, size.x );
            maxH = Math.max( maxH, size.y );
        }
        return new Point( maxW, maxH );
    }

    @Override
    public void layout( Composite composite, boolean flushCache )
    {
        final Rectangle area = composite.getClientArea();
        final Control[] children = composite.getChildren();
        for ( final Control control : children )
        {
            // Auto-selection happens only inside layout, so getCurrentCard returns null until the
            // first layout pass.
            if ( current == null && autoSelectFirst )
            {
                current = control;
            }
            // Each child is positioned on every pass, whether or not it ends up hidden.
            card.positionCard( control, area, LayoutUtils.computeSize( control, flushCache ) );
            if ( control != current )
            {
                control.setVisible( false );
            }
        }
        if ( current != null )
        {
            current.setVisible( true );
        }
    }

    @Override
    public Control getCurrentCard()
    {
        return current;
    }

    @Override
    public void setCurrentCard( Control card )
    {
        current = card;
        // Any explicit choice, null included, stops auto-selection for good.
        autoSelectFirst = false;
    }
}
