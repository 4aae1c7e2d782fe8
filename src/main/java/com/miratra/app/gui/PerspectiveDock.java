/*
 * Keeps named perspectives, each a LayoutSpec in a map keyed by id, and applies one at a time to a
 * DockManager container. setCurrentId clears the container root, sets the chosen layout and
 * refreshes the checked state of every PerspectiveItem made by createItem. Subclasses supply
 * prepareSwitch, finishSwitch, applyPerspective and reapplyPerspective. The
 * ContainerChangeListener added in the constructor calls applyPerspective on each container layout
 * change that happens while nothing is maximized. Perspectives come from registerPerspective or
 * from layout text checked by registerLayoutText.
 */
package com.miratra.app.gui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import talvatra.Action2;
import talvatra.BugException;
import talvatra.LayoutIO;
import talvatra.LayoutSpec;
import talvatra.Log2;
import talvatra.Logger2;
import talvatra.Loggers;

public abstract class PerspectiveDock
{
    private static final Logger2 log = Loggers.getLogger( "q.dock.perspectives" );

    /**
     * Maps a perspective id to its LayoutSpec; a later registration under the same id replaces the
     * earlier one.
     */
    private final Map perspectives;
    /**
     * Holds every PerspectiveItem from createItem, so setCurrentId can update their checked state.
     */
    private final List items;
    final DockManager container;
    /**
     * Null until the first setCurrentId or activate; package-visible, and ContainerChangeListener
     * and PerspectiveItem read it.
     */
    String currentId;

    protected abstract void prepareSwitch();

    protected abstract void finishSwitch();

    protected abstract void applyPerspective( String id );

    protected abstract void reapplyPerspective( String id );

    protected PerspectiveDock( Composite parent )
    {
        if ( parent == null )
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        perspectives = new HashMap();
        items = new ArrayList();
        container = new DockManager( parent );
        container.addLayoutListener( new ContainerChangeListener( this ) );
    }

    public final Control getControl()
    {
        return container.getRoot();
    }

    public final void activate( String id )
    {
        if ( id == null )
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // prepareSwitch and finishSwitch both run before the new id is set.
        prepareSwitch();
        finishSwitch();
        setCurrentId( id );
    }

    public void addLayoutListener( MultiComponentPanel panel )
    {
        if ( panel == null )
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        container.addControl( panel );
    }

    public final void setCurrentId( String id )
    {
        if ( id == null )
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // Repeating the current id is a no-op: the root, the layout and the item states stay as
        // they are.
        if ( Objects.equals( id, currentId ) )
        {
            return;
        }

        currentId = id;
        container.resetRoot();
        // The id must be registered, otherwise findPerspective throws BugException.
        setLayout( findPerspective( id ) );

        // The loop body is empty; the update clause calls updateChecked on each item in turn, so
        // items whose id equals the new one become checked and the rest unchecked.
        for ( Iterator iterator = items.iterator(); iterator.hasNext(); ( (PerspectiveItem) iterator.next() ).updateChecked() )
        {
        }
    }

    protected void setLayout( LayoutSpec layoutSpec )
    {
        container.setLayout( layoutSpec );
    }

    public final Action2 createItem( String perspectiveId )
    {
        if ( perspectiveId == null )
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        PerspectiveItem item = new PerspectiveItem( this, perspectiveId );
        items.add( item );
        return item;
    }

    public final Action2 createButton( String panelId )
    {
        if ( panelId == null )
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // createButton, createSpacer, createFiller and createResetter return a new action on each
        // call, and none of them is kept in items.
        return new PanelAction( panelId, container );
    }

    public final Action2 createSpacer()
    {
        return new SpacerAction( container );
    }

    public final Action2 createFiller()
    {
        return new FillerAction( container );
    }

    public final Action2 createResetter()
    {
        return new ResetPerspectiveAction( this );
    }

    /**
     * The defaults of all perspectives are registered again, then the others get back the layouts
     * they had, so only the current one is reset.
     */
    final void resetCurrent()
    {
        final Map kept = new HashMap( perspectives );
        kept.remove( currentId );
        prepareSwitch();
        perspectives.putAll( kept );
        container.setMaximized( null );
        setLayout( findPerspective( currentId ) );
    }

    public final void refresh()
    {
        container.resetRoot();
        // Re-applies the current perspective, then calls applyPerspective for every registered id,
        // the current one included, in the map's unspecified iteration order.
        reapplyPerspective( currentId );

        for ( Iterator iterator = perspectives.keySet().iterator(); iterator.hasNext(); applyPerspective( (String) iterator.next() ) )
        {
        }
    }

    protected final void registerLayoutText( String id, String layoutText )
    {
        if ( layoutText == null )
        {
            // Null text is skipped without a log entry; id is not checked.
            return;
        }

        LayoutSpec layoutSpec;

        try
        {
            layoutSpec = LayoutIO.parse( layoutText );
            layoutSpec.validate();
        }
        catch ( IOException exception )
        {
            // A parse or validation IOException is logged together with the text and leaves
            // perspectives unchanged.
            log.error( "Could not parse layout '" + layoutText + "'", exception );
            return;
        }

        // A spec for which container.hasAllControls returns false is dropped with a warning rather
        // than an error.
        if ( !container.hasAllControls( layoutSpec ) )
        {
            log.warn( "Ignoring invalid layout '" + layoutText + "'" );
            return;
        }
        else
        {
            perspectives.put( id, layoutSpec );
            return;
        }
    }

    protected final String serializeLayout( String id )
    {
        if ( id == null )
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // Throws BugException for an unregistered id, as findPerspective does.
        return LayoutIO.format( findPerspective( id ) );
    }

    protected final void registerPerspective( String id, LayoutSpec layoutSpec )
    {
        if ( id == null )
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        if ( layoutSpec == null )
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        // Unlike registerLayoutText, no text is parsed and failure is not logged; an existing
        // entry for id is overwritten.
        Log2.assertTrue( container.hasAllControls( layoutSpec ) );
        perspectives.put( id, layoutSpec );
    }

    private LayoutSpec findPerspective( String id )
    {
        LayoutSpec layoutSpec = (LayoutSpec) perspectives.get( id );

        if ( layoutSpec == null )
        {
            throw new BugException( "no perspective with id '" + id + "' registered" );
        }

        if ( layoutSpec == null )
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }

        return layoutSpec;

    }
}
