/*
 * Forwards every sash selection event to the owner's SashLayout.dragSash with dragging true, first
 * logging a debug line when SystemInfo.isMacYosemiteOrLater returns true.
 */
package com.miratra.app.gui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import talvatra.Loggers;
import talvatra.SystemInfo;

class SashDragListener
    implements Listener
{

    final SashComposite owner;

    SashDragListener( SashComposite owner )
    {
        this.owner = owner;
    }

    @Override
    public void handleEvent( Event event )
    {
        if ( SystemInfo.isMacYosemiteOrLater() )
        {
            Loggers.getLogger( "q.sash" ).debug( "dragged sash" );
        }

        owner.sashLayout.dragSash( event, owner, true );
    }
}
