/*
 * Collects layout cells in insertion order and exposes all of their controls as one flat sequence
 * through ControlIterator.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public final class ControlGroupList
{
    private final Collection entries;

    public ControlGroupList()
    {
        entries = new ArrayList<>( 4 );
    }

    Iterator iterator()
    {
        return new ControlIterator( entries );
    }

    void add( @NotNull LayoutCell cell )
    {
        entries.add( cell );
    }
}
