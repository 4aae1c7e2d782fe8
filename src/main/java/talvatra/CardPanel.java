/*
 * SWT composite that stacks child controls as cards and shows one at a time through a CardLayout,
 * which starts as a SingleCardLayout. showCard hands the new card to the layout, and only when the
 * card really changed does it relayout and notify the single optional listener. The four fill
 * flags are fixed at construction and passed to LayoutUtils.position for each card. getLayout
 * returns the stored card layout, so setCardLayout keeps the field and SWT's layout in step.
 */
package talvatra;

import com.miratra.app.gui.LayoutUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;

public final class CardPanel
    extends Composite
{
    private final boolean fillLeft;
    private final boolean fillTop;
    private final boolean fillRight;
    private final boolean fillBottom;

    private CardLayout cardLayout;
    private CardListener cardListener;

    public CardPanel( @NotNull Composite parent )
    {
        // Passes true for all four fill flags.
        this( true, true, true, true, parent );
    }

    public CardPanel( boolean fillLeft, boolean fillTop, boolean fillRight, boolean fillBottom, @NotNull Composite parent )
    {
        super( parent, SWT.NONE );
        this.fillLeft = fillLeft;
        this.fillTop = fillTop;
        this.fillRight = fillRight;
        this.fillBottom = fillBottom;
        // Every panel starts with a SingleCardLayout, and WipeAnimation.install later wraps it as
        // the delegate of a WipeCardLayout.
        setCardLayout( new SingleCardLayout( this ) );
    }

    public CardLayout getCardLayout()
    {
        return cardLayout;
    }

    void setCardLayout( CardLayout cardLayout )
    {
        this.cardLayout = cardLayout;
        setLayout( cardLayout );
    }

    public Control getCurrentCard()
    {
        return cardLayout.getCurrentCard();
    }

    public void setCardListener( CardListener listener )
    {
        cardListener = listener;
    }

    public void showCard( Control card )
    {
        if ( card != null )
        {
            // Only direct children can be cards; with SingleCardLayout a null card hides every
            // child.
            Log2.assertTrue( card.getParent() == this );
        }
        final Control oldCurrent = getCurrentCard();
        // The layout is told even when the card is unchanged, which still turns off
        // SingleCardLayout's auto-selection of the first child.
        cardLayout.setCurrentCard( card );
        if ( oldCurrent == card )
        {
            return;
        }
        // Relayout and notification happen only on a real change.
        layout();
        if ( cardListener != null )
        {
            cardListener.cardShown( card );
        }
    }

    /**
     * Card layouts call this for each child, with the panel's client area and the child's computed
     * size.
     */
    final void positionCard( Control card, Rectangle area, Point size )
    {
        LayoutUtils.position( card, size.x, size.y, area.x, area.y, area.width, area.height, fillLeft, fillTop, fillRight,
            fillBottom );
    }

    @Override
    public Layout getLayout()
    {
        return getCardLayout();
    }
}
