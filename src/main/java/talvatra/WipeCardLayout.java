/*
 * Card layout that wraps the panel's previous layout and animates card changes as a horizontal
 * wipe. setCurrentCard asks the DirectionResolver for a direction and updates the delegate at
 * once. For a nonzero direction it also records fromControl and toControl and starts a
 * WipeAnimationStep. While both controls are set, layout does nothing, so the animation's
 * positions are not overwritten. finishTransition clears them and requests a layout, which then
 * goes to the delegate.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class WipeCardLayout
    extends CardLayout
{
    private final CardPanel card;
    private final DirectionResolver directionResolver;
    private final CardLayout delegate;

    Control fromControl;
    Control toControl;

    public WipeCardLayout( CardPanel card, DirectionResolver directionResolver )
    {
        this.card = card;
        this.directionResolver = directionResolver;
        // Captures the layout the panel has at construction, so this must be built before
        // card.setCardLayout replaces it.
        delegate = card.getCardLayout();
    }

    @Override
    public Control getCurrentCard()
    {
        return delegate.getCurrentCard();
    }

    @Override
    public void setCurrentCard( Control next )
    {
        final Control current = getCurrentCard();
        if ( next == current )
        {
            return;
        }
        // The direction is worked out from the old and new cards before the delegate changes.
        final int direction = directionResolver.getDirection( current, next );
        // The delegate switches even when no animation follows, so the card change itself never
        // depends on the wipe.
        delegate.setCurrentCard( next );
        if ( direction == 0 )
        {
            return;
        }
        fromControl = current;
        toControl = next;
        final int pixelsPerStep = 100;
        final int stepSize = 3;
        final long startTime = System.currentTimeMillis();
        // 100 steps of 3 ms each, so the wipe ends 300 ms after it starts.
        final long endTime = startTime + ( pixelsPerStep * stepSize );
        final Point size = card.getSize();
        final Runnable runnable =
            new WipeAnimationStep( this, startTime, direction, size, endTime );
        // The first frame runs at once and a further step is scheduled.
        runnable.run();
        SwtThreads.runAfter( stepSize, runnable );
    }

    final void finishTransition()
    {
        // The delegate is set to the target card before the pair is cleared, so the next layout
        // pass shows it.
        delegate.setCurrentCard( toControl );
        toControl = null;
        fromControl = null;
        // The requested layout now reaches the delegate, because both controls are null.
        card.requestLayout();
    }

    @Override
    public Point computeSize( Composite composite, int wHint, int hHint, boolean flushCache )
    {
        return delegate.computeSize( composite, wHint, hHint, flushCache );
    }

    @Override
    public void layout( Composite composite, boolean flushCache )
    {
        // During a wipe the delegate's layout would hide fromControl and reposition both controls,
        // so it is skipped.
        if ( fromControl != null && toControl != null )
        {
            return;
        }
        delegate.layout( composite, flushCache );
    }
}
