/*
 * Places the visible children of a SashComposite in one line along its orientation, with a sash
 * getSashWidth wide between neighbours. Sizes along that axis come from a SashSizeModel:
 * distribute for a full layout, redistribute when a sash is dragged. Across the axis each control
 * gets the larger of the client extent and the biggest preferred extent. layout first calls
 * setControls so the sash list matches the controls before anything is placed, and dragSash later
 * reuses that stored control list. During a drag, redraw is turned off at the first actual change
 * and turned back on in a finally block.
 */
package com.miratra.app.gui;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Sash;

import talvatra.Log2;
import talvatra.Logger2;
import talvatra.Loggers;

final class SashLayout extends Layout
{

    private static final Logger2 log = Loggers.getLogger( "q.ui.sash.layout" );
    private boolean debugLayout;

    /**
     * Layout data that is not an Integer, null included, counts as weight 0.
     */
    static int getWeight( Control control )
    {
        Object layoutData = control.getLayoutData();
        return layoutData instanceof Integer ? ( (Integer) layoutData ).intValue() : 0;
    }

    public SashLayout()
    {
    }

    @Override
    protected Point computeSize( Composite composite, int wHint, int hHint, boolean flushCache )
    {
        SashComposite sashComposite = (SashComposite) composite;
        int sashWidth = SashComposite.getSashWidth( sashComposite );
        List controls = sashComposite.getChildControls( true );
        int width;
        int height;

        // Orientation 256 runs along the width; any other value runs along the height.
        if ( sashComposite.getOrientation() == 256 )
        {
            // The size along the axis is whatever the model totals; across it, the size is the
            // largest preferred size of any visible control.
            SizeModel model = createSizeModel( SashGeometry.WIDTH, controls, sashWidth );
            width = model.total();
            height = maxSize( SashGeometry.HEIGHT, controls, flushCache );
        }
        else
        {
            SizeModel model = createSizeModel( SashGeometry.HEIGHT, controls, sashWidth );
            width = maxSize( SashGeometry.WIDTH, controls, flushCache );
            height = model.total();
        }

        int borderWidth = sashComposite.getBorderWidth();
        // The border counts on both sides: a border width of 2 adds 4 to each dimension.
        width += borderWidth * 2;
        height += borderWidth * 2;

        // A hint of -1 is ignored; otherwise it acts as a minimum, so wHint 200 with a computed
        // width of 150 gives 200, and with 250 gives 250.
        if ( wHint != -1 )
        {
            width = Math.max( wHint, width );
        }

        if ( hHint != -1 )
        {
            height = Math.max( hHint, height );
        }

        return new Point( width, height );
    }

    @Override
    protected boolean flushCache( Control control )
    {
        // This layout keeps no per-control cache of its own.
        return true;
    }

    @Override
    protected void layout( Composite composite, boolean flushCache )
    {
        SashComposite sashComposite = (SashComposite) composite;
        int sashWidth = SashComposite.getSashWidth( sashComposite );
        Rectangle clientArea = sashComposite.getClientArea();
        List controls = sashComposite.getChildControls( true );
        // Must run before placing, since the loop reads sashes.get(i - 1) for every control after
        // the first.
        List sashes = sashComposite.setControls( controls );

        if ( sashComposite.getOrientation() == 256 )
        {
            // Controls are never made shorter than the tallest preferred height, even when that
            // exceeds the client area.
            int height = Math.max( clientArea.height, maxSize( SashGeometry.HEIGHT, controls, false ) );
            SizeModel model = createSizeModel( SashGeometry.WIDTH, controls, sashWidth );
            int sizes[] = model.distribute( clientArea.width );
            // For example, with client x 0, sizes [100, 200] and sash width 3, the first control
            // spans 0 to 100, the sash 100 to 103, and the second control 103 to 303.
            int x = clientArea.x;

            for ( int i = 0; i < sizes.length; i++ )
            {
                int size = sizes[i];

                if ( i > 0 )
                {
                    Sash sash = (Sash) sashes.get( i - 1 );
                    sash.setBounds( x, clientArea.y, sashWidth, height );
                    x += sashWidth;
                }

                Control control = (Control) controls.get( i );
                control.setBounds( x, clientArea.y, size, height );
                x += size;
            }
        }
        else
        {
            // Same placement along y, with every control at least as wide as the widest preferred
            // width.
            int width = Math.max( clientArea.width, maxSize( SashGeometry.WIDTH, controls, false ) );
            SizeModel model = createSizeModel( SashGeometry.HEIGHT, controls, sashWidth );
            int sizes[] = model.distribute( clientArea.height );
            int y = clientArea.y;

            for ( int i = 0; i < sizes.length; i++ )
            {
                int size = sizes[i];

                if ( i > 0 )
                {
                    Sash sash = (Sash) sashes.get( i - 1 );
                    sash.setBounds( clientArea.x, y, width, sashWidth );
                    y += sashWidth;
                }

                Control control = (Control) controls.get( i );
                control.setBounds( clientArea.x, y, width, size );
                y += size;
            }
        }

        if ( debugLayout )
        {
            log.debug( SwtUtils.dumpLayout( composite, false, true ) );
        }
    }

    public void dragSash( Event event, SashComposite sashComposite, boolean dragging )
    {
        int sashWidth = SashComposite.getSashWidth( sashComposite );
        // event.widget must be one of the composite's current sashes; indexOfSash returns -1
        // otherwise, and the assert checks that.
        Sash sash = (Sash) event.widget;
        List sashes = sashComposite.getSashes();
        int sashIndex = indexOfSash( sash, sashes );
        Log2.assertTrue( sashIndex >= 0 );
        // Set once setRedraw(false) has been called, so the finally block restores redraw only in
        // that case.
        boolean redrawSuspended = false;

        try
        {
            // These are the controls stored by the last layout, not the current children, so they
            // pair with the sashes created for them.
            List controls = sashComposite.getControls();
            Rectangle clientArea = sashComposite.getClientArea();

            if ( sashComposite.getOrientation() == 256 )
            {
                int height = Math.max( clientArea.height, maxSize( SashGeometry.HEIGHT, controls, false ) );
                SizeModel sizeModel = createSizeModel( SashGeometry.WIDTH, controls, sashWidth );
                int sizes[] = new int[controls.size()];
                int index = 0;

                // Current on-screen widths, not preferred ones, are the base for redistribution.
                for ( Iterator iterator = controls.iterator(); iterator.hasNext(); index++ )
                {
                    Control control = (Control) iterator.next();
                    sizes[index] = control.getSize().x;
                }

                // The offset is the event position minus the sash position: a sash whose bounds
                // start at x 100 and an event at 130 pass 30 for its index.
                int newSizes[] = sizeModel.redistribute( sashIndex, event.x - sash.getBounds().x, sizes );
                int x = clientArea.x;

                for ( int i = 0; i < newSizes.length; i++ )
                {
                    int size = newSizes[i];

                    if ( i > 0 )
                    {
                        Sash sash2 = (Sash) sashes.get( i - 1 );

                        if ( sash2 == sash )
                        {
                            // The dragged sash itself is not moved here; its computed position is
                            // written back into the event instead.
                            event.x = x;
                        }
                        else
                        {
                            // Other sashes keep their size and only change location.
                            redrawSuspended = moveControl( x, clientArea.y, sash2, redrawSuspended, dragging, sashComposite );
                        }

                        x += sashWidth;
                    }

                    Control control = (Control) controls.get( i );
                    // Each setter returns the updated flag, which threads through the loop so that
                    // redraw is suspended at most once.
                    redrawSuspended = resizeControl( x, clientArea.y, size, height, control, redrawSuspended, dragging, sashComposite );
                    x += size;
                }
            }
            else
            {
                int width = Math.max( clientArea.width, maxSize( SashGeometry.WIDTH, controls, false ) );
                SizeModel sizeModel = createSizeModel( SashGeometry.HEIGHT, controls, sashWidth );
                int sizes[] = new int[controls.size()];
                int index = 0;

                for ( Iterator iterator = controls.iterator(); iterator.hasNext(); index++ )
                {
                    Control control = (Control) iterator.next();
                    sizes[index] = control.getSize().y;
                }

                // Same steps along y, using the current heights and the vertical offset.
                int newSizes[] = sizeModel.redistribute( sashIndex, event.y - sash.getBounds().y, sizes );
                int y = clientArea.y;

                for ( int i = 0; i < newSizes.length; i++ )
                {
                    int size = newSizes[i];

                    if ( i > 0 )
                    {
                        Sash sash2 = (Sash) sashes.get( i - 1 );

                        if ( sash2 == sash )
                        {
                            event.y = y;
                        }
                        else
                        {
                            redrawSuspended = moveControl( clientArea.x, y, sash2, redrawSuspended, dragging, sashComposite );
                        }

                        y += sashWidth;
                    }

                    Control control = (Control) controls.get( i );
                    redrawSuspended = resizeControl( clientArea.x, y, width, size, control, redrawSuspended, dragging, sashComposite );
                    y += size;
                }

            }
        }
        finally
        {
            // Runs also when an exception leaves the loop.
            if ( redrawSuspended )
            {
                sashComposite.setRedraw( true );
            }
        }

        return;
    }

    private boolean moveControl( int x, int y, Control control, boolean redrawSuspended, boolean dragging, SashComposite sashComposite )
    {
        Point point = control.getLocation();

        // An unchanged location costs nothing: redraw stays as it is and setLocation is skipped.
        if ( point.x != x || point.y != y )
        {
            redrawSuspended = suspendRedraw( redrawSuspended, dragging, sashComposite );
            control.setLocation( x, y );
        }

        return redrawSuspended;
    }

    private boolean resizeControl( int x, int y, int width, int height, Control control, boolean redrawSuspended, boolean dragging, SashComposite sashComposite )
    {
        Rectangle bounds = control.getBounds();

        // Any one of the four values differing triggers setBounds and, when dragging, a redraw
        // suspension.
        if ( bounds.x != x || bounds.y != y || bounds.width != width || bounds.height != height )
        {
            redrawSuspended = suspendRedraw( redrawSuspended, dragging, sashComposite );
            control.setBounds( x, y, width, height );
        }

        return redrawSuspended;
    }

    // Redraw is only suspended while dragging, and only once per drag step
    private boolean suspendRedraw( boolean redrawSuspended, boolean dragging, SashComposite sashComposite )
    {
        // With dragging false the flag stays false, so updateLayout never touches redraw.
        if ( !dragging )
        {
            return false;
        }

        if ( !redrawSuspended )
        {
            sashComposite.setRedraw( false );
        }

        return true;
    }

    private int indexOfSash( Sash sash, List sashes )
    {
        int index = 0;
        for ( Iterator iterator = sashes.iterator(); iterator.hasNext(); index++ )
        {
            Sash value = (Sash) iterator.next();

            // Sashes are matched by identity; -1 means the widget is not in the list.
            if ( value == sash )
            {
                return index;
            }
        }

        return -1;
    }

    private int maxSize( SizeMeasure sizeMeasure, List controls, boolean flushCache )
    {
        // An empty list gives 0; the measure picks which coordinate of each preferred size counts.
        int max = 0;

        for ( Iterator iterator = controls.iterator(); iterator.hasNext(); )
        {
            Control control = (Control) iterator.next();
            Point size = SashGeometry.sizeOf( control, flushCache );
            max = Math.max( max, sizeMeasure.measure( size ) );
        }

        return max;
    }

    private SizeModel createSizeModel( SizeMeasure sizeMeasure, List controls, int sashWidth )
    {
        if ( sizeMeasure == null )
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        if ( controls == null )
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        // A new model is made on each call, bound to the given list and measure; nothing is reused
        // between passes.
        return new SashSizeModel( this, sashWidth, controls, sizeMeasure );
    }

}
