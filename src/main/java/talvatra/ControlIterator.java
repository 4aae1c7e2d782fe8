/*
 * Flattens a collection of LayoutCell groups into a single sequence of controls and skips groups
 * that have no components. The constructor and nextControl both call advanceToNonEmptyGroup. As a
 * result currentControls is either null, once every group is used up, or an iterator with at least
 * one element left. That lets hasNext answer without looking ahead.
 */
package talvatra;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.eclipse.swt.widgets.Control;

class ControlIterator
    implements Iterator
{
    private final Iterator groups;
    private Iterator currentControls;

    ControlIterator( Collection groups )
    {
        this.groups = groups.iterator();
        advanceToNonEmptyGroup();
    }

    @Override
    public boolean hasNext()
    {
        return currentControls != null && currentControls.hasNext();
    }

    public Control nextControl()
    {
        if ( currentControls == null )
        {
            // Reached only after every group has been used up.
            throw new NoSuchElementException();
        }
        final Control control = (Control) currentControls.next();
        // Moving on right after taking the last element keeps the invariant that a non-null
        // currentControls still has an element.
        if ( !currentControls.hasNext() )
        {
            advanceToNonEmptyGroup();
        }
        return control;
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    private void advanceToNonEmptyGroup()
    {
        do
        {
            currentControls = null;
            if ( !groups.hasNext() )
            {
                return;
            }
            // Each element must be a LayoutCell, or the cast throws ClassCastException.
            final LayoutCell group = (LayoutCell) groups.next();
            currentControls = group.iterateComponents();
        }
        while ( !currentControls.hasNext() );
    }

    @Override
    public Object next()
    {
        return nextControl();
    }
}
