/*
 * Adapts a list of SWT controls to SizeModel for SashLayout. The items are the controls, each
 * measured by its preferred size along the axis that its SizeMeasure picks. Weights are read and
 * written as Integer layout data, the same form that SashLayout.getWeight and SashComposite use.
 * Each Object overload checks for null, casts to Control and calls the typed overload.
 */
package com.miratra.app.gui;

import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

import talvatra.Log2;

class SashSizeModel extends SizeModel
{

    final List controls;
    final SizeMeasure measure;
    final SashLayout layout;

    SashSizeModel( SashLayout layout, int sashWidth, List controls, SizeMeasure measure )
    {
        super( sashWidth );
        this.layout = layout;
        this.controls = controls;
        this.measure = measure;
    }

    @Override
    protected List getItems()
    {
        // The list passed in is returned as is, so the model sees the caller's list.
        List list = controls;

        if ( list == null )
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        else
        {
            return list;
        }
    }

    protected int measureControl( Control control )
    {
        if ( control == null )
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // Always passes false as the flush flag, unlike maxSize during a computeSize pass.
        Point size = SashGeometry.sizeOf( control, false );
        return measure.measure( size );
    }

    protected int getWeight( Control control )
    {
        if ( control == null )
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        else
        {
            // Non-Integer layout data yields 0 here.
            return SashLayout.getWeight( control );
        }
    }

    protected void setWeight( Control control, int weight )
    {
        if ( control == null )
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        Log2.assertTrue( weight >= 0 );
        // The boxed value is what getWeight reads back on the next pass.
        control.setLayoutData( new Integer( weight ) );
    }

    @Override
    protected void setWeight( Object obj, int weight )
    {

        if ( obj == null )
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // The cast selects the Control overload, so the call does not recurse; a non-Control
        // argument throws ClassCastException.
        setWeight( (Control) obj, weight );
    }

    @Override
    protected int getWeight( Object obj )
    {
        if ( obj == null )
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        else
        {
            return getWeight( (Control) obj );
        }
    }

    @Override
    protected int measureControl( Object obj )
    {
        if ( obj == null )
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        else
        {
            return measureControl( (Control) obj );
        }
    }
}
