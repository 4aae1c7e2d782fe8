/*
 * Lays out its non-Sash children one after another through a SashLayout, with one Sash between
 * each pair of neighbours. setControls, called from the layout pass, brings the sash count to one
 * less than the number of visible controls. Each sash forwards its selection events to a shared
 * SashDragListener. Each control's weight is kept as Integer layout data, which SashLayout and its
 * size model read back.
 */
package com.miratra.app.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;

import talvatra.Log2;

public final class SashComposite extends Composite
{
    public static int getSashWidth( Composite composite )
    {
        // For example, a DPI factor of 2 gives 6.
        return 3 * SwtUtils.getDpiFactorOf( composite );
    }

    private final List controls;
    private final List sashes;
    final SashLayout sashLayout;
    private final Listener dragListener;
    private int sashStyle;
    private Color background;

    public SashComposite( Composite parent, int style )
    {
        super( parent, computeSashStyle( style ) );
        controls = new ArrayList();
        sashes = new ArrayList();
        sashLayout = new SashLayout();
        setLayout( sashLayout );
        // The sash style takes the other of the two values: a style with bit 0x200 set gives
        // sashStyle 256, and a style without it gives 512, which has bit 0x200.
        sashStyle = ( ( style & 0x200 ) != 0 ) ? 256 : 512;

        // Besides that value, only bits 0x800 and 0x10000 of style are copied to the sashes.
        if ( ( style & 0x800 ) != 0 )
        {
            sashStyle |= 0x800;
        }

        if ( ( style & 0x10000 ) != 0 )
        {
            sashStyle |= 0x10000;
        }

        dragListener = new SashDragListener( this );
    }

    @Override
    public String toString()
    {
        return ( getOrientation() == 256 ? "horizontal" : "vertical" ) + " sash";
    }

    public int getOrientation()
    {
        // Reverses the mapping made in the constructor: sashStyle 256 yields 0x200, and sashStyle
        // 512 yields 256, which toString calls horizontal.
        return ( sashStyle & 0x200 ) == 0 ? 0x200 : 256;
    }

    public int getControlWeight( Control control )
    {
        if ( control == null )
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // Hidden children count too, since the check passes false; sashes never qualify.
        Log2.assertTrue( getChildControls( false ).contains( control ) );
        return SashLayout.getWeight( control );
    }

    public void setControlWeight( Control control, int weight )
    {
        if ( control == null )
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        Log2.assertTrue( weight >= 0 );
        Log2.assertTrue( getChildControls( false ).contains( control ) );
        // Only stores the weight; nothing is laid out until the next layout or drag.
        applyWeight( control, weight );
    }

    public void updateLayout()
    {
        if ( sashes.isEmpty() )
        {
            return;
        }

        Sash sash = (Sash) sashes.get(0);
        Rectangle rectangle = sash.getBounds();
        Event event = new Event();
        event.widget = sash;
        event.x = rectangle.x;
        event.y = rectangle.y;
        // Replays a drag of the first sash to the place it already occupies, so the offset is 0,
        // and dragging false keeps redraw on; this repositions controls and sashes through
        // SizeModel.redistribute without moving the sash.
        sashLayout.dragSash( event, this, false );
    }

    List getChildControls( boolean onlyVisible )
    {
        List list = new ArrayList();

        // Children keep the order of getChildren.
        for ( Iterator iterator = Arrays.asList( getChildren() ).iterator(); iterator.hasNext(); )
        {
            Control control = (Control) iterator.next();

            if ( control instanceof Sash )
            {
                continue;
            }

            if ( !onlyVisible || control.getVisible() )
            {
                list.add( control );
            }
        }

        return list;
    }

    List setControls( List controls )
    {
        if ( controls == null )
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        this.controls.clear();
        this.controls.addAll( controls );
        // For example, 3 controls need 2 sashes, while 0 or 1 control needs none.
        int sashCount = Math.max( 0, controls.size() - 1 );
        // Iterates a copy because disposed sashes are removed from the list inside the loop.
        Sash sashArray[] = (Sash[]) sashes.toArray( new Sash[ sashes.size() ] );

        for ( int i = 0; i < sashArray.length; i++ )
        {
            Sash sash = sashArray[i];

            if ( sash.isDisposed() )
            {
                sashes.remove( sash );
            }
        }

        // Surplus sashes are disposed from the end, so the earlier ones keep their place.
        while ( sashes.size() > sashCount )
        {
            ( (Sash) sashes.remove( sashes.size() - 1 ) ).dispose();
        }

        for ( int i = sashes.size(); i < sashCount; i++ )
        {
            sashes.add( createSash() );
        }

        // The returned view reflects later changes to the sash list.
        return getSashes();
    }

    List getControls()
    {
        return Collections.unmodifiableList( controls );
    }

    List getSashes()
    {
        return Collections.unmodifiableList( sashes );
    }

    private Sash createSash()
    {
        Sash sash = new Sash( this, sashStyle );
        sash.setToolTipText(getToolTipText());
        sash.addListener( SWT.Selection, dragListener );
        sash.setBackground(background);
        return sash;
    }

    private void applyWeight( Control control, int weight )
    {
        control.setLayoutData( new Integer( weight ) );
    }

    /**
     * & binds tighter than |, so only the bits of 0x6000800 survive from style, and 0x40000 is
     * always added.
     */
    private static int computeSashStyle( int style )
    {
        int borderStyle = 100665344;
        return style & 0x6000800 | 0x40000;
    }
}
